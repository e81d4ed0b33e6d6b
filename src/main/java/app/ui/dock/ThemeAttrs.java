package app.ui.dock;

import design.branding.themes.ColorCompat;
/**
 * Holds references to application theme resources for this library.
 */
public final class ThemeAttrs
{
    public static final int textColorAttr = 2130968909;
    /**
     * Resolved through ColorCompat; a zero result falls back to a default color.
     */
    public static final int strokeColorAttr = 2130968912;
    public static final int tintColorAttr = 2130968919;
}
