package com.brivitra.location;

import com.brivitra.haiku.android.R;

/**
 * Title and body text of the LocationService tracking notification.
 */
public final class LocationStringIds {
    public static final int trackingText = R.string.locationTrackingText;
    public static final int trackingTitle = R.string.locationTrackingTitle;
}
