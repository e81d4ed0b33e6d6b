/*
 * Gives readable role names to notification color resource ids from the haiku R class. Each field
 * copies its R.color value when the class is initialized, so callers pass these ints wherever
 * Android expects a color resource id.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorResources
{
    public static final int unreadIconTint = R.color.color_a;
    public static final int readIconTint = R.color.color_b;
    public static final int actionDisabledBackground = R.color.color_c;
    public static final int expandedTextError = R.color.expanded_text_error;
    public static final int actionEnabledBackground = R.color.color_f;
    public static final int snackbarBackgroundColor = R.color.snackbar_background_color;
    public static final int snackbarTextColor = R.color.snackbar_text_color;
}
