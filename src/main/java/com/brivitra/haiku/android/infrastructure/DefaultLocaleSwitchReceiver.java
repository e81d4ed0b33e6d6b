/*
 * Records in a process-wide static flag that the system locale changed, set when the matching
 * broadcast arrives. showLocaleChangedToast shows a long toast once per change and clears the
 * flag, while the static accessors let other code read or reset it.
 */
package com.brivitra.haiku.android.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.haiku.android.StringIds;

public class DefaultLocaleSwitchReceiver extends BroadcastReceiver {

    private static boolean localeChanged = false;

    public static void showLocaleChangedToast(final Context context) {
        if (localeChanged) {
            Toast.makeText(context, context.getString(StringIds.locale_changed_message), Toast.LENGTH_LONG).show();
            localeChanged = false;
        }
    }

    public static boolean isLocaleChanged() {
        return localeChanged;
    }

    public static void setLocaleChanged(final boolean newLocaleChanged) {
        localeChanged = newLocaleChanged;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // compareTo returning 0 means the action equals the locale-changed action; other actions
        // leave the flag unchanged.
        if ((intent != null) && intent.getAction().compareTo(Intent.ACTION_LOCALE_CHANGED) == 0) {
            localeChanged = true;
        }
    }
}
