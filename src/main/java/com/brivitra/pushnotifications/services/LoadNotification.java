/*
 * Defines the records for loading a single notification by ID: the request carries the
 * notification ID and the response returns one PushNotification and an ActionResult status.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the LoadNotification command.
 */
public final class LoadNotification
{
    private LoadNotification() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotification.Request")
    public static final class Request implements Serializable {
        private String _notificationID;

        public String getNotificationID() {
            return this._notificationID;
        }

        public void setNotificationID(String notificationID) {
            this._notificationID = notificationID;
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotification.Response")
    public static final class Response implements Serializable {
        /**
         * Despite its plural name this field holds a single PushNotification, read and written
         * through getNotification and setNotification; it stays null until set.
         */
        private PushNotification _notifications;
        /**
         * Status is an ActionResult object here rather than the int used by the other notification
         * responses, so it can be null when never set.
         */
        private ActionResult _status;

        public PushNotification getNotification() {
            return this._notifications;
        }

        public ActionResult getStatus() {
            return this._status;
        }

        public void setNotification(PushNotification notification) {
            this._notifications = notification;
        }

        public void setStatus(ActionResult actionResult) {
            this._status = actionResult;
        }
    }
}
