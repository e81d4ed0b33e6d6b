/*
 * A serializable record, registered with RecordClass under an Epic.Mobile.PushNotifications name,
 * that carries one delivered notification's confirmation data: token, receive time, failed
 * attempts, whether settings were bypassed, a missing custom sound, and the seconds between
 * receipt and confirmation. It is built either empty through the no-argument constructor and
 * setters, or from a tracked DeliveredNotification and the confirmation date.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.pushnotifications.deliverytracking.DeliveredNotification;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.PushNotifications.DeliveredNotification")
public final class ConfirmNotificationDelivery$DeliveredNotification implements Serializable {
    /**
     * Exposed as getDeliveredInstant and setDeliveredInstant, not under its field name.
     */
    private Date _receivedAt;
    private ArrayList<ConfirmNotificationDelivery$FailedDeliveryConfirmation> _failedAttempts;
    private boolean _bypassedSettings;
    private String _notificationToken;
    /**
     * Filled by the converting constructor as whole seconds from receipt to the confirmation date.
     */
    private int _secondsSinceReceived;
    private String _unavailableCustomSound;

    /**
     * Builds an empty record whose fields are filled only through the setters.
     */
    public ConfirmNotificationDelivery$DeliveredNotification() {
    }

    public boolean getBypassedSettings() {
        return this._bypassedSettings;
    }

    public Date getDeliveredInstant() {
        return this._receivedAt;
    }

    public ArrayList<ConfirmNotificationDelivery$FailedDeliveryConfirmation> getFailedAttempts() {
        return this._failedAttempts;
    }

    public String getNotificationToken() {
        return this._notificationToken;
    }

    public int getSecondsSinceReceived() {
        return this._secondsSinceReceived;
    }

    public String getUnavailableCustomSound() {
        return this._unavailableCustomSound;
    }

    public void setBypassedSettings(boolean bypassedSettings) {
        this._bypassedSettings = bypassedSettings;
    }

    public void setDeliveredInstant(Date deliveredInstant) {
        this._receivedAt = deliveredInstant;
    }

    public void setFailedAttempts(ArrayList<ConfirmNotificationDelivery$FailedDeliveryConfirmation> failedAttempts) {
        this._failedAttempts = failedAttempts;
    }

    public void setNotificationToken(String notificationToken) {
        this._notificationToken = notificationToken;
    }

    public void setSecondsSinceReceived(int secondsSinceReceived) {
        this._secondsSinceReceived = secondsSinceReceived;
    }

    public void setUnavailableCustomSound(String unavailableCustomSound) {
        this._unavailableCustomSound = unavailableCustomSound;
    }

    /**
     * The token is the tracked notification's UUID. The failed-attempts list is stored as
     * getFailedAttempts returns it, with no copy made here.
     */
    public ConfirmNotificationDelivery$DeliveredNotification(DeliveredNotification deliveredNotification, Date confirmDate) {
        this._notificationToken = deliveredNotification.getUUID();
        // The long millisecond gap is divided by 1000 first and then cast to int, which truncates.
        // For example, a 90,500 ms gap gives 90.
        this._secondsSinceReceived = (int) ((confirmDate.getTime() - deliveredNotification.getReceivedAt().getTime()) / 1000);
        this._receivedAt = deliveredNotification.getReceivedAt();
        this._failedAttempts = deliveredNotification.getFailedAttempts();
        this._bypassedSettings = deliveredNotification.getBypassedSettings();
        this._unavailableCustomSound = deliveredNotification.getUnavailableCustomSound();
    }
}
