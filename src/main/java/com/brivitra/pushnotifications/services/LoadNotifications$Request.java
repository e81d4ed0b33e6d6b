package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.PushNotifications.LoadNotifications.Request")
public final class LoadNotifications$Request implements Serializable {
    /**
     * Count is an int and reads 0 when never set.
     */
    private int _count;
    /**
     * The three ID fields are optional strings that stay null unless set.
     */
    private String _firstLoadedID;
    private String _lastLoadedID;
    /**
     * onlyNew is a String rather than a boolean, the same type as the response's defaultOnlyNew.
     */
    private String _onlyNew;
    private String _skipID;

    public int getCount() {
        return this._count;
    }

    public String getFirstLoadedID() {
        return this._firstLoadedID;
    }

    public String getLastLoadedID() {
        return this._lastLoadedID;
    }

    public String getOnlyNew() {
        return this._onlyNew;
    }

    public String getSkipID() {
        return this._skipID;
    }

    public void setCount(int count) {
        this._count = count;
    }

    public void setFirstLoadedID(String firstLoadedID) {
        this._firstLoadedID = firstLoadedID;
    }

    public void setLastLoadedID(String lastLoadedID) {
        this._lastLoadedID = lastLoadedID;
    }

    public void setOnlyNew(String onlyNew) {
        this._onlyNew = onlyNew;
    }

    public void setSkipID(String skipID) {
        this._skipID = skipID;
    }
}
