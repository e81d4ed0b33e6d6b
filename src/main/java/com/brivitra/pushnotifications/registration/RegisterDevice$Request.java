package com.brivitra.pushnotifications.registration;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Registration payload; the serialized name comes from the annotation, not the class name.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.Registration.Request")
public final class RegisterDevice$Request implements Serializable {
    private String _deviceToken;
    /**
     * performRegistration always sets exactly one value, chosen by whether the device token is
     * empty.
     */
    private ArrayList<Integer> _supportedDeliveryMethods;
    private String _environmentID;

    public RegisterDevice$Request(){ }

    /**
     * Leaves the delivery methods null; the caller sets them separately.
     */
    public RegisterDevice$Request(String deviceToken, String environmentID)
    {
        this._deviceToken = deviceToken;
        this._environmentID = environmentID;
    }


    public String getDeviceToken() { return this._deviceToken; }

    public String getEnvironmentID() { return this._environmentID; }

    public ArrayList<Integer> getSupportedDeliveryMethods() { return this._supportedDeliveryMethods; }


    public void setDeviceToken(String value) { this._deviceToken = value; }

    public void setEnvironmentID(String value) { this._environmentID = value; }

    public void setSupportedDeliveryMethods(ArrayList<Integer> value) { this._supportedDeliveryMethods = value; }
}
