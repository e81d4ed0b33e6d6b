package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

/**
 * One failed attempt to confirm delivery, held in DeliveredNotification's failed-attempts list.
 * The error code is a string, not a number.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.FailedDeliveryConfirmation")
public final class ConfirmNotificationDelivery$FailedDeliveryConfirmation implements Serializable {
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
