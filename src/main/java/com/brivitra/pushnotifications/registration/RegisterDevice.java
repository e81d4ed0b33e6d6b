/*
 * Defines the records for registering a device for push notifications. Request carries a device
 * token, an environment ID and a list of supported delivery methods as integers. Response returns
 * a status code plus strings for an event framework session token, an encryption key, a sound
 * configuration key and a device topic. Every field is plain mutable state set through setters
 * after construction.
 */
package com.brivitra.pushnotifications.registration;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the RegisterDevice command.
 */
public final class RegisterDevice
{
    private RegisterDevice() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.Registration.Request")
    public static final class Request implements Serializable {
        private String _deviceToken;
        private ArrayList<Integer> _supportedDeliveryMethods;
        private String _environmentID;

        public Request(){ }

        /**
         * Neither constructor sets the delivery-method list, so it stays null until
         * setSupportedDeliveryMethods is called.
         */
        public Request(String deviceToken, String environmentID)
        {
            this._deviceToken = deviceToken;
            this._environmentID = environmentID;
        }


        public String getDeviceToken() { return this._deviceToken; }

        public String getEnvironmentID() { return this._environmentID; }

        /**
         * Returns the stored list itself, not a copy, so changes made through it alter this
         * request.
         */
        public ArrayList<Integer> getSupportedDeliveryMethods() { return this._supportedDeliveryMethods; }


        public void setDeviceToken(String value) { this._deviceToken = value; }

        public void setEnvironmentID(String value) { this._environmentID = value; }

        public void setSupportedDeliveryMethods(ArrayList<Integer> value) { this._supportedDeliveryMethods = value; }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.Registration.Response")
    public static final class Response implements Serializable {
        private int _status;
        private String _eventFrameworkSessionToken;
        private String _encryptionKey;
        private String _soundConfigurationKey;
        private String _deviceTopic;

        /**
         * Status defaults to 0 when never set, so a response whose status was not filled cannot be
         * told apart from one with a real status of 0.
         */
        public int getStatus(){ return _status; }
        public void setStatus(int value) { this._status = value; }

        public String getEventFrameworkSessionToken() { return _eventFrameworkSessionToken; }
        public void setEventFrameworkSessionToken(String value) { this._eventFrameworkSessionToken = value; }

        public String getSoundConfigurationKey() { return _soundConfigurationKey; }
        public void setSoundConfigurationKey(String value) { this._soundConfigurationKey = value; }

        public String getEncryptionKey() { return _encryptionKey; }
        public void setEncryptionKey(String value){ _encryptionKey = value;}

        public String getDeviceTopic() { return _deviceTopic; }
        public void setDeviceTopic(String deviceTopic) { _deviceTopic = deviceTopic; }
    }
}
