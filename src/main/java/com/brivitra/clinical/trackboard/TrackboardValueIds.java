/*
 * Holds one compiled value resource id for the track board as a constant.
 */
package com.brivitra.clinical.trackboard;

public final class TrackboardValueIds {

    // Compiled resource id
    public static final int valueResId = 2131099893;
}
