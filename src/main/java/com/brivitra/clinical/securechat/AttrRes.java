/*
 * Names two theme attribute ids from the haiku R class; they are read through a theme, not fetched
 * directly.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr).
 */
public final class AttrRes
{
    public static final int accentColor = R.attr.accent_color;
    public static final int availability_banner_background = R.attr.availability_banner_background;
}
