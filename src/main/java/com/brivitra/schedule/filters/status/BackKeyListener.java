/*
 * Consumes the Back key on any dialog it is attached to by returning true for that key code, on
 * both key down and key up; every other key returns false and is left to the dialog's default
 * handling.
 */
package com.brivitra.schedule.filters.status;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

    public static final BackKeyListener INSTANCE = new BackKeyListener();

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
