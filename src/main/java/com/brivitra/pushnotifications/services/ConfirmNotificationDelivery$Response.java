package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Has no fields; only the record type is exchanged.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.ConfirmNotificationDelivery.Response")
public final class ConfirmNotificationDelivery$Response implements Serializable {
    public ConfirmNotificationDelivery$Response() {
    }
}
