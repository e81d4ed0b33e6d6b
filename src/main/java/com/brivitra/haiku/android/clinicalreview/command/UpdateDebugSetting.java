/*
 * Carries a debug setting update in Request as two strings, a descriptor and a value. Response
 * returns content, an optional message title and text, and a refresh flag. Both are plain mutable
 * holders built with no arguments, so every string is null until its setter runs. The RecordClass
 * names tie each class to its transport record.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the UpdateDebugSetting command.
 */
public final class UpdateDebugSetting
{
    /**
     * Private, so the outer class is never instantiated and only its nested records are used.
     */
    private UpdateDebugSetting() {}

    @RecordClass(name = "Epic.Mobile.Core.UpdateDebugSetting.Request")
    public static final class Request implements Serializable {

        /**
         * Neither descriptor nor value is checked, so a request can hold either one while it is
         * still null.
         */
        private String _descriptor;
        private String _value;

        public String getDescriptor() {
            return _descriptor;
        }

        public String getValue() {
            return _value;
        }

        public void setDescriptor(String descriptor) {
            _descriptor = descriptor;
        }

        public void setValue(String value) {
            _value = value;
        }
    }

    @RecordClass(name = "Epic.Mobile.Core.UpdateDebugSetting.Response")
    public static final class Response implements Serializable {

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

        /**
         * Stores the string as given, with no check, so null is accepted and getContent returns it
         * as null.
         */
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
}
