/*
 * Defines the records that confirm push notifications as delivered. The converting constructor
 * turns a tracked notification and a confirm time into a DeliveredNotification, and Request holds
 * a list of these together with a connection type. Each delivered entry can carry a list of
 * FailedDeliveryConfirmation entries, each with a connection type, an error code and an attempt
 * time. Response has no fields.
 */
package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;
import com.brivitra.pushnotifications.deliverytracking.DeliveredNotification;
import java.util.Date;

/**
 * Transport records of the ConfirmNotificationDelivery command.
 */
public final class ConfirmNotificationDelivery
{
    private ConfirmNotificationDelivery() {}

    @RecordClass(name = "Epic.Mobile.PushNotifications.ConfirmNotificationDelivery.Request")
    public static final class Request implements Serializable {
        private String _connectionType;
        /**
         * The element type is written as ConfirmNotificationDelivery.DeliveredNotification because
         * the nested record shares its simple name with the imported tracking class; inside this
         * class body the nested one shadows the import.
         */
        private ArrayList<ConfirmNotificationDelivery.DeliveredNotification> _deliveredNotifications;

        public String getConnectionType() {
            return this._connectionType;
        }

        public ArrayList<ConfirmNotificationDelivery.DeliveredNotification> getDeliveredNotifications() {
            return this._deliveredNotifications;
        }

        public void setConnectionType(String connectionType) {
            this._connectionType = connectionType;
        }

        public void setDeliveredNotifications(ArrayList<ConfirmNotificationDelivery.DeliveredNotification> deliveredNotifications) {
            this._deliveredNotifications = deliveredNotifications;
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.ConfirmNotificationDelivery.Response")
    public static final class Response implements Serializable {
        public Response() {
        }
    }

    @RecordClass(name = "Epic.Mobile.PushNotifications.DeliveredNotification")
    public static final class DeliveredNotification implements Serializable {
        private Date _receivedAt;
        /**
         * Null until set, either through the setter or by copying the tracked notification's list
         * in the converting constructor.
         */
        private ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> _failedAttempts;
        private boolean _bypassedSettings;
        private String _notificationToken;
        /**
         * Whole seconds between the tracked receive time and the confirm time; the converting
         * constructor is the only code here that derives it, and the setter stores any value as
         * given.
         */
        private int _secondsSinceReceived;
        private String _unavailableCustomSound;

        public DeliveredNotification() {
        }

        public boolean getBypassedSettings() {
            return this._bypassedSettings;
        }

        /**
         * The accessor pair is named DeliveredInstant but reads and writes _receivedAt, so the
         * instant it reports is the time the notification was received.
         */
        public Date getDeliveredInstant() {
            return this._receivedAt;
        }

        public ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> getFailedAttempts() {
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

        public void setFailedAttempts(ArrayList<ConfirmNotificationDelivery.FailedDeliveryConfirmation> failedAttempts) {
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
         * Builds the wire record from a tracked notification: its UUID becomes the notification
         * token, and the receive time, failed attempts, bypass flag and unavailable sound name are
         * copied over. Both confirmDate and the tracked receive time must be non-null, since
         * getTime is called on each. If confirmDate is earlier than the receive time the gap is
         * negative and truncates toward zero, so -1,500 ms gives -1; the int cast only overflows
         * for gaps beyond about 68 years.
         */
        public DeliveredNotification(com.brivitra.pushnotifications.deliverytracking.DeliveredNotification deliveredNotification, Date confirmDate) {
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

    /**
     * One failed delivery attempt: the connection type in use, an error code string and the time
     * of the attempt, each null until its setter is called.
     */
    @RecordClass(name = "Epic.Mobile.PushNotifications.FailedDeliveryConfirmation")
    public static final class FailedDeliveryConfirmation implements Serializable {
        private String _connectionType;
        private String _errorCode;
        private Date _attemptedAt;

        public Date getAttemptedAt() {
            return this._attemptedAt;
        }

        public String getConnectionType() {
            return this._connectionType;
        }

        public String getErrorCode() {
            return this._errorCode;
        }

        public void setAttemptedAt(Date attemptedAt) {
            this._attemptedAt = attemptedAt;
        }

        public void setConnectionType(String connectionType) {
            this._connectionType = connectionType;
        }

        public void setErrorCode(String errorCode) {
            this._errorCode = errorCode;
        }
    }
}
