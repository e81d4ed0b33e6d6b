/*
 * Collects resource identifiers as public int constants: two fixed literal values and one read
 * from the generated R class.
 */
package com.brivitra.haiku.android;

/**
 * Resource identifiers.
 */
public final class ThemeResourceIds
{
    public static final int themeIdFirst  = 2132082688;
    public static final int themeIdSecond = 2132082689;

    public static final int springboardEnterTransition = R.transition.springboard_enter_transition;


}
