package com.brivitra.clinical.model;

/**
 * Represents a dispatcher for Activity.onPostResume.
 */
public interface IActivityPostResumeDispatcher
{
    /**
     * Detects if the associated activity has had onPostResume called.
     * @return True if the activity has had onPostResume called, false otherwise.
     */
    boolean isActivityPostResumed();

    /**
     * Sets the listener to call when onPostResume is invoked.
     * @param listener The listener to call.
     */
    void setActivityPostResumeListener(IActivityPostResumeListener listener);
}
