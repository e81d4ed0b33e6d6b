package com.brivitra.clinical.model;

/**
 * Represents a routine that should be called after the onPostResume method has run.
 */
public interface IActivityPostResumeListener
{
    /**
     * Called once the activity's onPostResume has run, through the dispatcher's
     * setActivityPostResumeListener.
     */
    void onActivityPostResume();
}
