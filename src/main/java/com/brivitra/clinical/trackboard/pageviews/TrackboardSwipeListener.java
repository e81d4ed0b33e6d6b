/*
 * Callback for left and right swipes reported by the trackboard view pager.
 */
package com.brivitra.clinical.trackboard.pageviews;

public abstract interface TrackboardSwipeListener {
    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();
}
