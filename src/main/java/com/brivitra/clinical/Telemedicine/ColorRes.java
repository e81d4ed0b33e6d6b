/*
 * Gives color resource ids camelCase constant names that code in this package can use; each field
 * holds only an int id, which has to be resolved against a Context to get the actual color.
 */
package com.brivitra.clinical.Telemedicine;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class ColorRes {
    public static final int background = R.color.background;
    public static final int disabledBackground = R.color.disabled_background;
    public static final int enabledText = R.color.enabled_text;
    public static final int mutedText = R.color.muted_text;
    public static final int readyBackground = R.color.ready_background;
    public static final int usersPresentBackground = R.color.users_present_background;
    public static final int warningText = R.color.warning_text;
}
