package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Targets a notification by ID for a device token. dismissAllOlder reads false until set.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.DismissNotifications.Request")
public final class DismissNotifications$Request implements Serializable {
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
