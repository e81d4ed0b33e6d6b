package com.brivitra.clinical.components.l;

/**
 * An interface for a listener that has a very basic response when an input is provided.
 */
public interface SimpleListener {

    /**
     * Triggered when an input has been provided. For example, if a "close" button is pressed on the
     * interface.
     */
    void onDismiss();
}
