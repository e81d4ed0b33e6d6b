package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotification.Response")
public final class LoadNotification$Response implements Serializable {
    /**
     * Holds a single notification despite the plural field name.
     */
    private PushNotification _notifications;
    private ActionResult _status;

    public PushNotification getNotification() {
        return this._notifications;
    }

    /**
     * Status here is an ActionResult, not the int status used by the sibling responses.
     */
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
