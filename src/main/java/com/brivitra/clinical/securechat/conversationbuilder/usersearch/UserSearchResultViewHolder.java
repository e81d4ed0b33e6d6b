/*
 * Connects one search result row to the user-search callbacks. The short constructor builds a
 * UserSearchRowView over the row and sends color-bar clicks back to this holder. The longer
 * constructor also shows and wires the info button, but only when it gets a host with chat
 * available. A click on that button opens details through the host, and any other click reports
 * the row's item as clicked. Binding passes the row view two values from the callback: whether the
 * user can select, and whether the item's key is already selected.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryChatHost;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

public class UserSearchResultViewHolder extends ElementViewHolder<ChatSearchResult> implements View.OnClickListener {

    private UnifiedDirectoryChatHost permissions;
    private final UserSearchRowView rowView;
    private final UserSearchCallbacks listener;
    private AppCompatImageView infoButton;

    public UserSearchResultViewHolder(final UserSearchCallbacks callback, UnifiedDirectoryChatHost permissions, View parent, ProviderPhotoManager.ManagerHost manager) {
        this(callback, parent, manager);

        // permissions stays null unless this branch runs. Only the info button wired here calls
        // showDetails, and with infoButton left null every click takes the select path.
        if (permissions != null && permissions.isChatAvailable()) {
            this.permissions = permissions;
            infoButton = (AppCompatImageView) parent.findViewById(ViewIds.infoButton);
            infoButton.setVisibility(View.VISIBLE);
            infoButton.setOnClickListener(this);
        }
    }

    public UserSearchResultViewHolder(UserSearchCallbacks callback, View parent, ProviderPhotoManager.ManagerHost manager) {
        super(parent);
        listener = callback;
        rowView = new UserSearchRowView(parent, (HaikuActivity) callback.getActivity(), manager);
        rowView.getColorBar().setOnClickListener(this);

    }

    private void notifySelected() {
        listener.onResultClick(getItem());
    }

    private void showDetails() {
        SearchResult searchResult = ChatSearchMapper.toSearchResult(getItem());
        // The availability flag is read back from the row view: it is true exactly when the last
        // bind left the status indicator visible.
        boolean isAvailable = rowView.getStatusIndicator().getVisibility() == View.VISIBLE;
        permissions.startChat(searchResult, isAvailable);
    }

    @Override
    public void onClick(View view) {
        if (infoButton != null && view == infoButton) {
            showDetails();
        } else {
            notifySelected();
        }
    }

    @Override
    protected void onBindItem(ChatSearchResult item) {
        rowView.bind(item, false, listener.canSelect(), listener.isKeySelected(item.getChatUser().getKey()));
    }

}
