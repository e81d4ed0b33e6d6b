/*
 * Names theme attribute ids, which must be resolved against a theme before use.
 */
package com.brivitra.haiku.android;

/**
 * Resource ids (attr).
 */
public final class AttrIds
{
    public static final int accentColor = R.attr.accent_color;
    public static final int selectedIconColor = R.attr.selected_icon_color;
}
