package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.Core.UpdateDebugSetting.Response")
public final class UpdateDebugSetting$Response implements Serializable {

    /**
     * Content and both message fields stay null unless set, so callers must allow for a missing
     * title or text.
     */
    private String _content;
    private String _messageText;
    private String _messageTitle;
    /**
     * Defaults to false when never set.
     */
    private boolean _refresh;

    public String getContent() {
        return _content;
    }

    public String getMessageText() {
        return _messageText;
    }

    public String getMessageTitle() {
        return _messageTitle;
    }

    public boolean getRefresh() {
        return _refresh;
    }

    public void setContent(String content) {
        _content = content;
    }

    public void setMessageText(String messageText) {
        _messageText = messageText;
    }

    public void setMessageTitle(String messageTitle) {
        _messageTitle = messageTitle;
    }

    public void setRefresh(boolean refresh) {
        _refresh = refresh;
    }
}
