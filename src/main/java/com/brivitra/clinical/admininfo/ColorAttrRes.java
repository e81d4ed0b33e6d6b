package com.brivitra.clinical.admininfo;

import com.brivitra.haiku.android.R;

import design.branding.themes.ColorCompat;
/**
 * Functional color attributes constants (android attributes being used to describe colors based on their function, not literal color)
 */
public final class ColorAttrRes {

    /**
     * These are theme attribute IDs, resolved via ColorCompat.getAttrColor, not color values.
     */
    public static final int normalColorAttr = R.attr.accent_color;
    public static final int warningColorAttr = R.attr.important_color;
    public static final int selectedColorAttr = R.attr.selected_icon_color;
}
