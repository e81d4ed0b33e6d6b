/*
 * Defines the records for fetching a notification's payload by ID: the request holds the
 * notification ID and the response returns a status code, an action-enabled flag and a URL.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the GetNotificationPayload command.
 */
public final class GetNotificationPayload
{
    private GetNotificationPayload() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.GetNotificationPayload.Request")
    public static final class Request implements Serializable {
        private String _notificationID;

        public String getNotificationID() {
            return this._notificationID;
        }

        public void setNotificationID(String notificationID) {
            this._notificationID = notificationID;
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.GetNotificationPayload.Response")
    public static final class Response implements Serializable {
        /**
         * The primitives default to false and 0 and the URL to null, so a response whose setters
         * were never called reads as action disabled, status 0 and no URL.
         */
        private boolean _actionEnabled;
        private int _status;
        private String _URL;

        public boolean getActionEnabled() {
            return this._actionEnabled;
        }

        public int getStatus() {
            return this._status;
        }

        public String getURL() {
            return this._URL;
        }

        public void setActionEnabled(boolean actionEnabled) {
            this._actionEnabled = actionEnabled;
        }

        public void setStatus(int status) {
            this._status = status;
        }

        /**
         * The lowercase parameter url is stored in the _URL field that getURL returns.
         */
        public void setURL(String url) {
            this._URL = url;
        }
    }
}
