/*
 * Holds literal color constants; AdminInfoView reads primaryColor and warningColor through
 * getResources().getColor.
 */
package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;

/**
 * Literal color constants
 */
public final class ColorRes {

    public static final int primaryColor = 2131100017;
    public static final int warningColor = 2131100625;

    public static final int BACKGROUND = R.color.background;
}
