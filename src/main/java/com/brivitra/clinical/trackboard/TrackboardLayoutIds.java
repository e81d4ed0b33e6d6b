/*
 * Holds one compiled layout resource id for the track board as a constant.
 */
package com.brivitra.clinical.trackboard;

public final class TrackboardLayoutIds {

    // Compiled resource id
    public static final int layoutResId = 2131951917;
}
