/*
 * Exposes two fixed integer resource IDs as static constants, set once when the class loads.
 */
package com.brivitra.pushnotifications;

public final class NotificationResourceIds {
    public static final int firstStringId;
    public static final int secondStringId;

    static {
        firstStringId = 2131951620;
        secondStringId = 2131952496;
    }

    public NotificationResourceIds()
    {
    }
}
