package com.brivitra.clinical.admininfo;

import design.branding.themes.ColorCompat;
/**
 * Functional color attributes constants (android attributes being used to describe colors based on their function, not literal color)
 */
public final class ColorAttrRes {

    /**
     * These are theme attribute IDs, resolved via ColorCompat.getAttrColor, not color values.
     */
    public static final int normalColorAttr = 2130968904;
    public static final int warningColorAttr = 2130968918;
    public static final int selectedColorAttr = 2130968923;
}
