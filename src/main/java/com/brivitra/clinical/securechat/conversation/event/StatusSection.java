package com.brivitra.clinical.securechat.conversation.event;

import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

/**
 * A status row of a conversation: an event told in one line of text, which opens nothing.
 */
public class StatusSection extends ConversationItemHolder {

    StatusSection(View itemView, SectionViewHolder.Listener listener, ProviderPhotoManager.ManagerHost host) {
        super(itemView, listener, host);
    }

    /** Fills the HTML format string with the arguments (names that AffectedUserList gives as HTML, counts). */
    @SuppressWarnings("deprecation")
    public static Spanned formatHtml(String format, Object... args) {
        return Html.fromHtml(String.format(format, args));
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }
}
