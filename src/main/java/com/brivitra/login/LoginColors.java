/*
 * Gives two color resource ids from R.color constant names for the login screens.
 */
package com.brivitra.login;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (color).
 */
public final class LoginColors
{
    public static final int ICON_TINT = R.color.icon_tint;
    public static final int snackbarText = R.color.snackbar_text;
}
