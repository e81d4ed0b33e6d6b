/*
 * Told when page loading starts and finishes, to show or hide progress.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

public interface ProgressListener {
    public void showProgress();
    public void hideProgress();
}
