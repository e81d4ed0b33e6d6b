package com.brivitra.clinical.securechat.conversation.event;

import android.view.View;

import com.brivitra.clinical.securechat.core.j.ElementViewHolder;
import com.brivitra.clinical.securechat.services.Message;

/**
 * A row that shows one message or event of a conversation. In detail mode (the message details
 * screen) the row shows its message in full.
 */
public class EventItemHolder extends ElementViewHolder<Message> {
    private boolean detailMode;

    public EventItemHolder(View itemView) {
        super(itemView);
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    public boolean isDetailMode() {
        return detailMode;
    }
}
