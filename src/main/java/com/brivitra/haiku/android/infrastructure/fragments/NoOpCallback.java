package com.brivitra.haiku.android.infrastructure.fragments;

// this is a no-op implementation of the ReportScrollHost callback interface
public final class NoOpCallback implements ReportScrollHost {
    @Override
    public void onResult(int scrollPercentage) {}
    /**
     * Always reports result code 0.
     */
    @Override
    public int getResultCode() {
        return 0;
    }
}
