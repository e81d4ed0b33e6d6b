/*
 * Gathers theme attribute ids in one place, mixing platform attributes, attributes from the haiku
 * R class and two fixed numeric ids, so callers can resolve them against the current theme.
 */
package com.brivitra.clinical.ipsigninorout;

import com.brivitra.haiku.android.R;

public final class ThemeAttrs {
    public static final int attrIconSize = android.R.attr.colorBackground;
    public static final int attrPadding = 2130968911;
    public static final int attrSpacing = 2130969336;
    public static final int attrTextColor = R.attr.accent_color;
    public static final int attrExpandedBackgroundColor = R.attr.colorControlHighlight;
    public static final int selectableItemBackground = android.R.attr.selectableItemBackground;
}
