package com.brivitra.clinical.components.l;

/**
 * Common actions taken during a session's life cycle.
 */
public interface SessionActions {

    /**
     * Called when the session has started.
     */
    void onStart();

    /**
     * Called when the session has stopped.
     */
    void onStop();

    /**
     * Called when the session has paused.
     */
    void onPause();

    /**
     * Called when the session has resumed.
     */
    void onResume();
}
