/*
 * Reads and writes single int, long and string values in one private SharedPreferences file named
 * CDSDK_Settings, which is looked up again on every call. Getters return the given default when
 * the key is absent, and each setter stores one value.
 */
package com.quasavex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class is used to persistent application preferences.
 */

public class PreferenceStore {
    public static int getInt2(Context context, String name, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("CDSDK_Settings",
                Context.MODE_PRIVATE);
        // Throws ClassCastException if the name holds a value of another type, such as one written
        // with putString.
        return preferences.getInt(name, defaultValue);
    }

    public static long getLong2(Context context, String name, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("CDSDK_Settings",
                Context.MODE_PRIVATE);
        return preferences.getLong(name, defaultValue);
    }

    public static String getString2(Context context, String name, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("CDSDK_Settings",
                Context.MODE_PRIVATE);
        return preferences.getString(name, defaultValue);
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences preferences = context.getSharedPreferences("CDSDK_Settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        // apply updates the in-memory copy at once, so a following getInt2 sees the new value even
        // before the disk write finishes.
        editor.apply();
    }

    public static void putLong(Context context, String name, long value) {
        SharedPreferences preferences = context.getSharedPreferences("CDSDK_Settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public static void putString(Context context, String name, String value) {
        SharedPreferences preferences = context.getSharedPreferences("CDSDK_Settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.apply();
    }
}
