package com.brivitra.pushnotifications.registration;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The wire name comes from the annotation, so the class can be renamed without changing what is
 * sent.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.Dissociation.Request")
public class DissociateDevice$Request implements Serializable {

    private String _deviceToken;

    public DissociateDevice$Request() { }
    /**
     * Holds whatever ID dissociate found: the saved FCM registration ID or the stored
     * event-framework topic.
     */
    public DissociateDevice$Request(String deviceToken) { _deviceToken = deviceToken; }

    public String getDeviceToken() { return _deviceToken; }
    public void setDeviceToken(String value) { this._deviceToken = value; }
}
