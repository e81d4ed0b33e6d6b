/*
 * Holds two fixed integer identifiers for other code to reference by name.
 */
package com.brivitra.clinical.components;

public final class StyleIds {
    public static final int headerStyle = 2130968910;
    public static final int headerTheme = 2130968919;
}
