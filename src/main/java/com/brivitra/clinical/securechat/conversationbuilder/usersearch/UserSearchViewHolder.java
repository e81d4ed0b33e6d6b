/*
 * Binds one search result row and routes its taps. A row can be read-only, drawn in dark gray with
 * no click handling, or interactive, in which case a tap on the row or its details view either
 * acts on the result or opens its menu, depending on whether it is already the last selected
 * result. The chat button responds only when the host reports chat as available; it converts the
 * result back with ChatSearchMapper.toSearchResult and opens it through the host. Binding reads
 * the last selection from the callbacks to set the background and the visibility of the details
 * view and chat button.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.clinical.securechat.LayoutIds;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryChatHost;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.Date;

import design.branding.themes.ColorCompat;

public class UserSearchViewHolder
        extends ElementViewHolder<ChatSearchResult>
        implements View.OnClickListener {
    private final AppCompatImageView chatButton;
    private final ImageView iconView;
    private final View detailsView;

    private final TextView titleView;

    /**
     * A mutated copy of the row background, so setting its color here does not change other views
     * that share the same drawable.
     */
    private final GradientDrawable background;

    protected int selectedColor = 0;
    protected int normalColor = 0;

    private final UserSearchCallbacks callbacks;
    /**
     * Stays null unless chat is available; openProfile relies on it, which works because only then
     * does the chat button get a click listener.
     */
    private UnifiedDirectoryChatHost actions;

    public UserSearchViewHolder(UserSearchCallbacks callbacks,
                                UnifiedDirectoryChatHost a,
                                View itemView) {
        // Builds the interactive form first, then wires the chat button only when chat is
        // available.
        this(callbacks, itemView, false);
        if (a.isChatAvailable()) {
            this.actions = a;
            chatButton.setOnClickListener(this);
        }
    }

    public UserSearchViewHolder(UserSearchCallbacks callbacks,
                                View itemView, boolean readOnly) {
        super(itemView);
        // Read-only rows use dark gray for both states, so selection does not change their look.
        if (readOnly) {
            normalColor = Color.DKGRAY;
            selectedColor = Color.DKGRAY;
        } else {
            normalColor = ColorCompat.getColor(getContext(), LayoutIds.normalBackgroundColor);
            selectedColor = ColorCompat.getColor(getContext(), LayoutIds.selectedBackgroundColor);
        }
        this.callbacks = callbacks;
        titleView = (TextView) itemView.findViewById(ViewIds.resultName);
        background = (GradientDrawable) itemView.getBackground().mutate();
        iconView = itemView.findViewById(ViewIds.resultAvailabilityIcon);
        detailsView = itemView.findViewById(ViewIds.resultDetails);
        chatButton = itemView.findViewById(ViewIds.resultChatButton);
        if (!readOnly) {
            itemView.setOnClickListener(this);
            detailsView.setOnClickListener(this);
        }
    }

    private void openProfile() {
        SearchResult user = ChatSearchMapper.toSearchResult(getItem());
        actions.startChat(user, false);
    }

    /**
     * A second tap on the last selected result triggers its action; a tap on any other result
     * opens its menu instead.
     */
    private void selectUser() {
        if (getItem().equals(callbacks.getLastSelected())) {
            callbacks.onResultAction(getItem());
        } else {
            callbacks.onResultMenu(getItem());
        }
    }

    /**
     * Looks up availability only for EMP keys while the host activity is a HaikuActivity;
     * otherwise null is passed in, and the icon is hidden whenever no badge comes back.
     */
    private void updateAvailabilityIcon(ChatUser chatUser) {
        Drawable availabilityDrawable;

        availabilityDrawable = AvailabilityUtils.getAvailabilityBadge(
                "EMP".equals(SecureChatKeys.getPrefix(chatUser.getKey()))
                        && callbacks.getActivity() instanceof HaikuActivity
                        ? AvailabilityUtils.getAvailabilityInfo(
                        SecureChatKeys.getIdPart(chatUser.getKey()),
                        ((HaikuActivity) callbacks.getActivity()).getEpicSettings()) : null,
                new Date(),
                getContext()
        );

        if (availabilityDrawable == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(availabilityDrawable);
        }
    }

    private void applyBackground(boolean isSelected) {
        if (isSelected) {
            background.setColor(selectedColor);
        } else {
            background.setColor(normalColor);
        }
    }

    @Override
    public void onClick(View view) {
        // Dismiss runs before either branch, on every click that reaches this handler.
        callbacks.onDismiss();

        if (view == chatButton) {
            openProfile();
        } else {
            selectUser();
        }
    }

    @Override
    protected void onBindItem(ChatSearchResult element) {
        // Selection is recomputed on each bind from the callbacks, so a row shows a changed
        // selection only after it is rebound.
        boolean isSelected = getItem().equals(callbacks.getLastSelected());

        applyBackground(isSelected);

        updateAvailabilityIcon(element.getChatUser());

        detailsView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // Without chat access, the chat button's visibility is never changed here.
        if (actions != null) {
            chatButton.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
        titleView.setText(element.getChatUser().getName());
    }
}
