package com.brivitra.clinical.components.callbacks;

/**
 * What a hosted component (such as an alert's detail page) hands up to the screen that hosts it:
 * links the user follows in its web content, and user interaction for the inactivity timer.
 */
public interface ComponentCallbacks {
    void onEcmdRequested(String ecmdURL);

    void onUrlRequested(String requestURL);

    void notifyUserInteraction();
}
