/*
 * Attribute array and the indexes MedHeaderView uses to read its subtitle and title.
 */
package com.brivitra.clinical.components;

public final class StyleableAttrs {
    public static final int subtitleAttr = 0;
    public static final int titleAttr = 1;
    public static final int[] styleableAttrs = new int[]{2130968999, 2130969000};
}
