package com.brivitra.pushnotifications.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A batch of delivered notifications confirmed together under one connection type. Each failed
 * attempt inside also records its own connection type.
 */
@RecordClass(name = "Epic.Mobile.PushNotifications.ConfirmNotificationDelivery.Request")
public final class ConfirmNotificationDelivery$Request implements Serializable {
    private String _connectionType;
    private ArrayList<ConfirmNotificationDelivery$DeliveredNotification> _deliveredNotifications;

    public String getConnectionType() {
        return this._connectionType;
    }

    public ArrayList<ConfirmNotificationDelivery$DeliveredNotification> getDeliveredNotifications() {
        return this._deliveredNotifications;
    }

    public void setConnectionType(String connectionType) {
        this._connectionType = connectionType;
    }

    public void setDeliveredNotifications(ArrayList<ConfirmNotificationDelivery$DeliveredNotification> deliveredNotifications) {
        this._deliveredNotifications = deliveredNotifications;
    }
}
