package com.brivitra.clinical.components.n;

/**
 * An object that listens for browser callbacks.
 */
public interface BrowserCallbacks {

    /**
     * Notify the {@link BrowserCallbacks} that the URL has been chosen with the provided URL.
     * @param url The URL.
     */
    void onUrlSelected(String url);

    /**
     * Notify the {@link BrowserCallbacks} that the close button has been pressed. This {@link BrowserCallbacks}
     * should likely dismiss the view.
     */
    void onClose();

    /**
     * Notify the {@link BrowserCallbacks} that the provided title has been set.
     * @param title The title
     */
    void onTitleSet(String title);
}
