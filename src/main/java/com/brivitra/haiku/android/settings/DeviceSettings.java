package com.brivitra.haiku.android.settings;

import android.text.format.DateFormat;

import com.brivitra.android.EpicApplication;

/**
 * Settings of the device that the app follows.
 */
public final class DeviceSettings
{
    private DeviceSettings() {}

    public static boolean uses24HourTime()
    {
        return DateFormat.is24HourFormat(EpicApplication.getInstance());
    }
}
