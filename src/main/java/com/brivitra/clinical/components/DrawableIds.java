/*
 * Holds one fixed integer identifier that other code references by name.
 */
package com.brivitra.clinical.components;

public final class DrawableIds {
    public static final int iconDrawable = 2131231379;
}
