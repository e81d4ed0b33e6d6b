package com.brivitra.haiku.android;

/**
 * Resource ids (color).
 */
public final class Colors
{
    public static final int iconTint = R.color.icon_tint;
}
