/*
 * Holds two compiled string resource ids for the track board as constants.
 */
package com.brivitra.clinical.trackboard;

public final class TrackboardStringIds {

    // Compiled resource ids
    public static final int firstResId = 2131624023;
    public static final int secondResId = 2131624024;
}
