package com.brivitra.clinical.securechat.conversation.event;

import android.view.View;

import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

/**
 * A message of the current user's own: the bubble at the end of the row, without the sender.
 */
public class OrderDetails extends ConversationItemHolder {

    OrderDetails(View itemView, SectionViewHolder.Listener host, ProviderPhotoManager.ManagerHost imageHost) {
        super(itemView, host, imageHost);
    }
}
