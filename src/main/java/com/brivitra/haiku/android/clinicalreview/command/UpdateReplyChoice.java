/*
 * Carries a reply choice in Request as three strings: an action, an action URI and a notification
 * ID. Response returns only an integer error code. Every field starts at its default, null or 0,
 * and changes only through its setter. The RecordClass names bind each class to its transport
 * record.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the UpdateReplyChoice command.
 */
public final class UpdateReplyChoice
{
    /**
     * Private, so only the nested Request and Response are ever created.
     */
    private UpdateReplyChoice() {}

    @RecordClass(name = "Epic.Mobile.ICU.Alerts.UpdateReplyChoice.Request")
    public static final class Request implements Serializable {

        /**
         * None of the three strings is checked or required, so any of them may still be null.
         */
        private String _action;
        private String _actionURI;
        private String _notificationID;

        public String getAction() {
            return _action;
        }

        public String getActionURI() {
            return _actionURI;
        }

        public String getNotificationID() {
            return _notificationID;
        }

        public void setAction(String action) {
            _action = action;
        }

        public void setActionURI(String actionURI) {
            _actionURI = actionURI;
        }

        public void setNotificationID(String notificationID) {
            _notificationID = notificationID;
        }
    }

    @RecordClass(name = "Epic.Mobile.ICU.Alerts.UpdateReplyChoice.Response")
    public static final class Response implements Serializable {

        /**
         * Stays 0 unless setErrorCode is called, so an unset response reads 0.
         */
        private int _errorCode;

        public int getErrorCode() {
            return _errorCode;
        }

        public void setErrorCode(int errorCode) {
            _errorCode = errorCode;
        }
    }
}
