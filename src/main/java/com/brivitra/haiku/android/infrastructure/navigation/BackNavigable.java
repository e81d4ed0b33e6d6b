package com.brivitra.haiku.android.infrastructure.navigation;

/**
 * For an object that can be navigated back.
 */
public interface BackNavigable {
    /**
     * Returns true when a back step can be taken from the current position.
     */
    boolean canGoBack();
}
