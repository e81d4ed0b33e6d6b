package com.brivitra.haiku.android.availability;

import android.content.Context;

import com.brivitra.haiku.android.R;

/**
 * The lengths offered in the availability header's duration menu, in menu order. Custom has no
 * length of its own: its negative minutes open the availability settings instead.
 */
public enum AvailabilityDuration {
    OneHour(60, R.string.availability_duration_one_hour),
    TwoHours(120, R.string.availability_duration_two_hours),
    FourHours(240, R.string.availability_duration_four_hours),
    EightHours(480, R.string.availability_duration_eight_hours),
    TwelveHours(720, R.string.availability_duration_twelve_hours),
    Custom(-1, R.string.availability_duration_custom);

    private final int relativeMinutes;
    private final int titleStringResource;

    AvailabilityDuration(int relativeMinutes, int titleStringResource) {
        this.relativeMinutes = relativeMinutes;
        this.titleStringResource = titleStringResource;
    }

    public int getRelativeMinutes() {
        return relativeMinutes;
    }

    public String getTitle(Context context) {
        return context.getString(titleStringResource);
    }
}
