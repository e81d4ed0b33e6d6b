/*
 * Holds the two icon resource ids for the EpicEarth navigation entry, assigned once in a static
 * block.
 */
package com.brivitra.epicearth;

@SuppressWarnings("WeakerAccess")
public final class EpicEarthIcons {

    public static final int defaultIcon;
    public static final int alternateIcon;

    static {
        defaultIcon = 2131231159;
        alternateIcon = 2131231160;
    }
}
