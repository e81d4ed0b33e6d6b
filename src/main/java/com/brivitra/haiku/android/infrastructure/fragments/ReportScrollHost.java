/*
 * Implemented by a host that stores and reports an integer progress value.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

public interface ReportScrollHost {
    void setProgress(int p);

    int getProgress();
}
