/*
 * Shows one message row under an expanded grouper, which can be tappable. bindMessage sets the
 * text and, only when an action is given, a click listener, the selectable background and the
 * chevron. Without an action the row gets a plain theme color and no chevron.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import design.branding.themes.ColorCompat;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.ThemeAttrs;
import com.brivitra.clinical.ipsigninorout.viewbinding.GrouperMessageCellBinding;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    private final GrouperMessageCellBinding binding;
    private final View itemView;

    private final void applyBackground(boolean isClickable) {
        if (isClickable) {
            // Reads the theme's selectable background resource, falling back to 0 when the
            // attribute is unset; the array is recycled after reading, as TypedArray requires.
            TypedArray attributes = this.itemView.getContext().obtainStyledAttributes(new int[]{ThemeAttrs.selectableItemBackground});
            this.itemView.setBackgroundResource(attributes.getResourceId(0, 0));
            attributes.recycle();
        } else {
            // A row that cannot be tapped takes a solid color resolved from a theme attribute.
            this.itemView.setBackgroundColor(ColorCompat.resolveColor(this.itemView.getContext(), ThemeAttrs.attrIconSize));
        }

    }

    private final void setChevronVisible(boolean visible) {
        ImageView chevronView = this.binding.grouperMessageChevronView;

        // GONE rather than INVISIBLE, so a hidden chevron takes no space.
        chevronView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void bindMessage(String message, GrouperMessageAction action) {
        boolean isClickable = action != null;
        TextView messageView = this.binding.grouperMessageTextView;

        messageView.setText((CharSequence)message);
        if (isClickable) {
            this.itemView.setOnClickListener(new MessageClickListener(action));
        }

        this.applyBackground(isClickable);
        this.setChevronVisible(isClickable);
    }

    public static void bindMessage$default(MessageViewHolder holder, String message, GrouperMessageAction action, int defaultMask, Object marker) {
        // Bit 2 marks the action as omitted, which makes the row non-clickable.
        if ((defaultMask & 2) != 0) {
            action = null;
        }

        holder.bindMessage(message, action);
    }

    public MessageViewHolder(View _itemView) {
        super(_itemView);
        this.itemView = _itemView;
        GrouperMessageCellBinding binding = GrouperMessageCellBinding.bind(_itemView);

        this.binding = binding;
        // Starts with the clickable background until the first bind sets the real state.
        this.applyBackground(true);
    }
}
