package com.brivitra.pushnotifications.registration;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Reply to registration. The session token and topic are only used when the device token was
 * empty. The sound configuration key is applied on every reply, and the encryption key on Android
 * M and above.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.Registration.Response")
public final class RegisterDevice$Response implements Serializable {
    /**
     * Not read by DeviceRegistration.
     */
    private int _status;
    private String _eventFrameworkSessionToken;
    private String _encryptionKey;
    private String _soundConfigurationKey;
    private String _deviceTopic;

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
