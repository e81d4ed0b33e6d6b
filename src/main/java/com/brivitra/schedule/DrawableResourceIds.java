/*
 * Fixed drawable resource identifiers, kept as compile-time constants for the schedule package.
 */
package com.brivitra.schedule;

public final class DrawableResourceIds {
    public static final int drawableIdA = 2131165830;
    public static final int drawableIdB = 2131165832;
    public static final int drawableIdC = 2131165869;
}
