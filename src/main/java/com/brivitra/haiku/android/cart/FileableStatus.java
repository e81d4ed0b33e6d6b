package com.brivitra.haiku.android.cart;

/**
 * Represents the current states that {@link FileableCartItem} objects can display.
 */
public enum FileableStatus {
    /**
     * Each value has its own status bar and title colour in CartAdapter.
     */
    filed, readyToFile, validationSoftStop, validationHardStop
}
