package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The status is a plain int that reads 0 until set.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.DismissNotifications.Response")
public final class DismissNotifications$Response implements Serializable {
    private int _status;

    public int getStatus() {
        return this._status;
    }

    public void setStatus(int status) {
        this._status = status;
    }
}
