/*
 * Wraps a PushNotification with its slot, tag, payload, a priority level and an optional date.
 * Every instance receives an id from a counter shared across all instances, so ids stay distinct
 * until the counter wraps.
 */
package com.brivitra.pushnotifications.banner;

import com.brivitra.core.GenericCategory;
import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.services.PushNotification;

import java.util.Date;

public class NotificationItem
{
    private final int id;

    private final String tag;
    private final PushNotification notification;
    private Level priority;
    private final int slot;
    /**
     * Neither constructor sets this, so it stays null until setDate is called.
     */
    private Date date;

    private final NotificationPayload payload;

    public static boolean isHigh(NotificationItem n){
        return n.getPriority() == NotificationItem.Level.High;
    }

    public enum Level{
        Normal(0), High(9);

        private int _intRep;

        private Level(int intRep){
            _intRep=intRep;
        }
    }

    public NotificationItem(PushNotification notification, int slot, String tag, NotificationPayload payload) {
        // Items built this way start with Normal priority.
        this(notification, slot, tag, payload, NotificationItem.Level.Normal);
    }

    private static int sequence = 0;
    private static final Object sequenceLock = new Object();
    // Ids wrap around before reaching Integer.MAX_VALUE
    private static int nextId(){
        // The lock keeps concurrent constructions from reading the same counter value. The first
        // id handed out is 1, and after Integer.MAX_VALUE - 1 the next id is 0.
        synchronized (sequenceLock){
            sequence = ++sequence%Integer.MAX_VALUE;
            return sequence;
        }
    }

    public String getTag() {
        return tag;
    }

    public PushNotification getNotification() {
        return notification;
    }

    public int getSlot() {
        return slot;
    }

    public GenericCategory getCategory() {
        // Delegates to the wrapped notification, so that notification must not be null.
        return notification.getTypeCategory();
    }

    public NotificationPayload getPayload() {
        return payload;
    }

    public Level getPriority() {
        return priority;
    }

    public Date getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public NotificationItem(PushNotification notification, int slot, String tag, NotificationPayload payload, Level priority){

        this.notification = notification;
        this.slot = slot;
        this.tag = tag;
        this.payload = payload;
        this.priority = priority;
        // Every constructor path ends here, so each item draws exactly one id.
        this.id = nextId();
    }

}
