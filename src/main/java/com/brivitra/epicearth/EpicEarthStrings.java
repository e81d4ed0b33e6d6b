/*
 * Holds the EpicEarth title string id used for the fragment title.
 */
package com.brivitra.epicearth;

@SuppressWarnings("WeakerAccess")
public final class EpicEarthStrings {

    public static final int epicEarthTitle;

    static {
        epicEarthTitle = 2131887490;
    }
}
