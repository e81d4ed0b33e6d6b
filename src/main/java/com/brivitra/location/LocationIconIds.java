/*
 * Names the drawable resource used as the tracking notification's small icon.
 */
package com.brivitra.location;

import com.brivitra.haiku.android.R;

public final class LocationIconIds {
    public static final int locationNotificationIcon = R.drawable.location_ic_notification;
}
