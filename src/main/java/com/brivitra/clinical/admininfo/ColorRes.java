package com.brivitra.clinical.admininfo;

/**
 * Literal color constants
 */
public final class ColorRes {

    /**
     * These are color resource IDs read through getResources().getColor, not ARGB values.
     */
    public static final int primaryColor = 2131100017;
    public static final int warningColor = 2131100625;

}
