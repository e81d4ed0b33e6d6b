/*
 * Holds the views of the list's add row. The title text and the icon description are set from one
 * string, and every tap on the row goes to a refresh callback fixed at construction.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.ipsigninorout.viewbinding.IconTextBinding;

/**
 * The add row at adapter position 0. Tapping anywhere on the row calls the callback's onRefresh.
 */
public final class AddGrouperViewHolder extends RecyclerView.ViewHolder {

    private final IconTextBinding binding;
    private final View itemView;
    private final RefreshListener callback;

    /**
     * The icon gets the same text as its content description, so accessibility services read the
     * row's label for it.
     */
    public final void setTitle(String addText) {
        TextView titleView = this.binding.grouperTitleTextView;

        titleView.setText((CharSequence)addText);
        ImageView iconView = this.binding.addGrouperIcon;

        iconView.setContentDescription((CharSequence)addText);
    }

    public AddGrouperViewHolder(View _itemView, RefreshListener callback) {
        super(_itemView);
        this.itemView = _itemView;
        this.callback = callback;
        IconTextBinding binding = IconTextBinding.bind(_itemView);

        this.binding = binding;
        // The listener is attached once here, so rebinding a recycled holder only has to change
        // the title.
        _itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddGrouperViewHolder.this.callback.onRefresh();
            }
        });
    }
}
