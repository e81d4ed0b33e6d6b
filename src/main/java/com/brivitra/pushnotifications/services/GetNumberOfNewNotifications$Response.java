package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Count and status are both plain ints that read 0 until set.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.GetNumberOfNewNotifications.Response")
public final class GetNumberOfNewNotifications$Response implements Serializable {
    private int _count;
    private int _status;

    public int getCount() {
        return this._count;
    }

    public int getStatus() {
        return this._status;
    }

    public void setCount(int count) {
        this._count = count;
    }

    public void setStatus(int status) {
        this._status = status;
    }
}
