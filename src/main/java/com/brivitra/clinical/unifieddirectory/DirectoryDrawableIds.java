/*
 * Holds two fixed integer constants, named for an icon and a placeholder drawable.
 */
package com.brivitra.clinical.unifieddirectory;

public final class DirectoryDrawableIds {
    public static final int iconDrawableId = 2131231562;
    public static final int placeholderDrawableId = 2131231948;
}
