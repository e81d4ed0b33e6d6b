/*
 * Names three color ids and one theme attribute id, groupNamesColor, from the haiku R class; the
 * attribute is read through a theme.
 */
package com.brivitra.clinical.securechat;

import com.brivitra.haiku.android.R;

/**
 * Resource ids (attr, color).
 */
public final class SecureChatColors
{
    public static final int disabledBackground = R.color.disabled_background;
    public static final int disabledControl = R.color.disabled_control;
    public static final int enabledBackground = R.color.enabled_background;
    public static final int groupNamesColor = R.attr.group_names_color;
}
