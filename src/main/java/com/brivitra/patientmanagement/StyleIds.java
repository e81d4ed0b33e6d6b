/*
 * Holds two style ints: one literal, and dialogTheme copied from an AppCompat dialog style.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

public final class StyleIds {
    public static final int styleId7f13021b = 2131952155;
    public static final int dialogTheme = R.style.ThemeOverlay_AppCompat_Dialog_Alert;
}
