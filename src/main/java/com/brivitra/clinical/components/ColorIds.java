/*
 * Holds one fixed integer identifier that other code reads by name.
 */
package com.brivitra.clinical.components;

public final class ColorIds {
    public static final int dividerColor = 2131099704;
}
