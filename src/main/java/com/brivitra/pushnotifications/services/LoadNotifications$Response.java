package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

@RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotifications.Response")
public final class LoadNotifications$Response implements Serializable {
    /**
     * A String, matching the type of onlyNew in the request.
     */
    private String _defaultOnlyNew;
    /**
     * There are two separate lists, notifications and theNewNotifications, and either may be null
     * when not set.
     */
    private ArrayList<PushNotification> _notifications;
    /**
     * A plain int status, unlike the ActionResult in LoadNotification's response.
     */
    private int _status;
    private ArrayList<PushNotification> _theNewNotifications;

    public String getDefaultOnlyNew() {
        return this._defaultOnlyNew;
    }

    public ArrayList<PushNotification> getNotifications() {
        return this._notifications;
    }

    public int getStatus() {
        return this._status;
    }

    public ArrayList<PushNotification> getTheNewNotifications() {
        return this._theNewNotifications;
    }

    public void setDefaultOnlyNew(String defaultOnlyNew) {
        this._defaultOnlyNew = defaultOnlyNew;
    }

    public void setNotifications(ArrayList<PushNotification> notifications) {
        this._notifications = notifications;
    }

    public void setStatus(int status) {
        this._status = status;
    }

    public void setTheNewNotifications(ArrayList<PushNotification> theNewNotifications) {
        this._theNewNotifications = theNewNotifications;
    }
}
