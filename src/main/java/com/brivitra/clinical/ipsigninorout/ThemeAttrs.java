package com.brivitra.clinical.ipsigninorout;

/**
 * Compile-time constants are inlined into callers, so changing one requires rebuilding them.
 */
public final class ThemeAttrs {
    public static final int attrIconSize = 2130968641;
    public static final int attrPadding = 2130968911;
    public static final int attrSpacing = 2130969336;
    public static final int attrTextColor = 2130968904;
    public static final int selectableItemBackground = android.R.attr.selectableItemBackground;
}
