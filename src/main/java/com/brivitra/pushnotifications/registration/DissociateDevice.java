/*
 * Defines the request and response records for dissociating a device token; the request carries
 * only the token and the response has no fields, so the reply conveys nothing beyond its record
 * type.
 */
package com.brivitra.pushnotifications.registration;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;

/**
 * Transport records of the DissociateDevice command.
 */
public final class DissociateDevice
{
    /**
     * The private constructor keeps the holder class from being instantiated.
     */
    private DissociateDevice() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.Dissociation.Request")
    public static class Request implements Serializable {

        private String _deviceToken;

        public Request() { }
        public Request(String deviceToken) { _deviceToken = deviceToken; }

        public String getDeviceToken() { return _deviceToken; }
        public void setDeviceToken(String value) { this._deviceToken = value; }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.Dissociation.Response")
    public static class Response implements Serializable {
    }
}
