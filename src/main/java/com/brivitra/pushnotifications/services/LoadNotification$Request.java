package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Asks for one notification by ID. The ID stays null until set.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotification.Request")
public final class LoadNotification$Request implements Serializable {
    private String _notificationID;

    public String getNotificationID() {
        return this._notificationID;
    }

    public void setNotificationID(String notificationID) {
        this._notificationID = notificationID;
    }
}
