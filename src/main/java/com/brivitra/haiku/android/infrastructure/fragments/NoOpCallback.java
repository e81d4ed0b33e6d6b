package com.brivitra.haiku.android.infrastructure.fragments;

// this is a no-op implementation of the ReportScrollHost callback interface
public final class NoOpCallback implements ReportScrollHost {
    @Override
    public void setProgress(int scrollPercentage) {}
    /**
     * Always reports progress 0.
     */
    @Override
    public int getProgress() {
        return 0;
    }
}
