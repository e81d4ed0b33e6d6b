/*
 * Pairs the request and response records for dismissing notifications, both Serializable and
 * tagged by RecordClass. The Request has only the default constructor, so a caller fills the
 * device token, notification ID and dismiss-all-older flag through setters before sending it; the
 * Response carries only a status.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the DismissNotifications command.
 */
public final class DismissNotifications
{
    /**
     * Private and never called, so the outer class cannot be instantiated; it only groups the two
     * records.
     */
    private DismissNotifications() {}

    /**
     * Targets a notification by ID for a device token. dismissAllOlder reads false until set.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.DismissNotifications.Request")
    public static final class Request implements Serializable {
        /**
         * Neither this field nor its setter checks for null or empty input; any string given is
         * stored unchanged.
         */
        private String _deviceToken;
        private boolean _dismissAllOlder;
        private String _notificationID;

        public String getDeviceToken() {
            return this._deviceToken;
        }

        public boolean getDismissAllOlder() {
            return this._dismissAllOlder;
        }

        public String getNotificationID() {
            return this._notificationID;
        }

        public void setDeviceToken(String deviceToken) {
            this._deviceToken = deviceToken;
        }

        public void setDismissAllOlder(boolean dismissAllOlder) {
            this._dismissAllOlder = dismissAllOlder;
        }

        public void setNotificationID(String notificationID) {
            this._notificationID = notificationID;
        }
    }

    /**
     * The status is a plain int that reads 0 until set.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.DismissNotifications.Response")
    public static final class Response implements Serializable {
        private int _status;

        public int getStatus() {
            return this._status;
        }

        /**
         * Stores any int, negatives included, with no range check.
         */
        public void setStatus(int status) {
            this._status = status;
        }
    }
}
