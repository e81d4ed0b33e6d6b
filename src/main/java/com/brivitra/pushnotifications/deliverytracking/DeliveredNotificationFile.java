/*
 * Wraps the list of delivered notifications as the single object the tracker writes to and reads
 * from its file. The no-argument form starts with an empty ArrayList, and the constructor and
 * setter keep the given list reference as it is.
 */
package com.brivitra.pushnotifications.deliverytracking;

import java.util.ArrayList;
import java.util.List;

public class DeliveredNotificationFile {
    private List<DeliveredNotification> _deliveredNotifications;

    public DeliveredNotificationFile() {
        this(new ArrayList<DeliveredNotification>());
    }

    public DeliveredNotificationFile(List<DeliveredNotification> notifications) {
        _deliveredNotifications = notifications;
    }

    public List<DeliveredNotification> getDeliveredNotifications() {
        return _deliveredNotifications;
    }

    public void setDeliveredNotifications(List<DeliveredNotification> notifications) {
        _deliveredNotifications = notifications;
    }
}
