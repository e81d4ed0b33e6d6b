/*
 * Holds two integer resource identifiers used to select a dialog theme.
 */
package com.brivitra.haiku.android;

public final class DialogThemeIds
{
    public static final int themeDefault = 2132148227;

    public static final int themeAlternate = 2132148228;
}
