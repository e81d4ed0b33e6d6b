/*
 * Holds a fixed drawable resource ID for an icon.
 */
package com.brivitra.authentication;

public final class DrawableResourceIds {
    public static final int iconId = 2131231379;
}
