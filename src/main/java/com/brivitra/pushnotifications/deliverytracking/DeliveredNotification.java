/*
 * Holds the record of one received push notification that the tracker keeps until the server
 * confirms it. The record stores its identifier, the time it arrived, whether it bypassed
 * settings, a sound name and a list of failed confirmation attempts. Instances are serializable
 * and are compared only by identifier. Because of that, the HashSet work in the tracker treats two
 * records with the same identifier as one, even when their times or attempt lists differ.
 */
package com.brivitra.pushnotifications.deliverytracking;

import com.brivitra.pushnotifications.services.ConfirmNotificationDelivery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DeliveredNotification implements Serializable {
    private Date _receivedAt;
    private String _UUID;
    private boolean _bypassedSettings;
    /**
     * Starts as null. The tracker creates the list on the first failed send and adds one entry for
     * each later failure.
     */
    private ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> _failedAttempts;
    private String _unavailableCustomSound;

    public DeliveredNotification() { }
    /**
     * Builds a record that did not bypass settings and has no unavailable custom sound.
     */
    public DeliveredNotification(String UUID, Date receivedAt) {
        this(UUID, receivedAt, false, null);
    }

    public DeliveredNotification(String UUID, Date receivedAt, boolean bypassedSettings, String unavailableCustomSound) {
        this._UUID = UUID;
        this._receivedAt = receivedAt;
        this._bypassedSettings = bypassedSettings;
        this._unavailableCustomSound = unavailableCustomSound;
    }

    public String getUUID() {
        return _UUID;
    }

    public void setUUID(String UUID) {
        this._UUID = UUID;
    }

    public Date getReceivedAt() {
        return _receivedAt;
    }

    public void setReceivedAt(Date receivedAt) {
        this._receivedAt = receivedAt;
    }

    public boolean getBypassedSettings() {
        return this._bypassedSettings;
    }

    public void setBypassedSettings(boolean bypassedSettings) {
        this._bypassedSettings = bypassedSettings;
    }

    public void setFailedAttempts(ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> _failedAttempts) {
        this._failedAttempts = _failedAttempts;
    }

    public ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> getFailedAttempts() {
        return _failedAttempts;
    }

    public String getUnavailableCustomSound() {
        return this._unavailableCustomSound;
    }

    public void setUnavailableCustomSound(String value) {
        this._unavailableCustomSound = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Two records are equal when their identifiers match, whatever their received time, flags
        // or failed attempts. hashCode below uses the same identifier, so hashed collections stay
        // consistent with this.
        return obj instanceof DeliveredNotification && this._UUID.equals(((DeliveredNotification)obj)._UUID);
    }

    @Override
    public int hashCode() {
        return this._UUID.hashCode();
    }
}
