package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Names the notification whose payload is wanted. The ID stays null until set.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.GetNotificationPayload.Request")
public final class GetNotificationPayload$Request implements Serializable {
    private String _notificationID;

    public String getNotificationID() {
        return this._notificationID;
    }

    public void setNotificationID(String notificationID) {
        this._notificationID = notificationID;
    }
}
