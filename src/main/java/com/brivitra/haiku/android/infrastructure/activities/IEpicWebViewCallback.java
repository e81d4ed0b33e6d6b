/*
 * Callback that EpicWebView calls once after its next page load finishes, then clears.
 */
package com.brivitra.haiku.android.infrastructure.activities;

public interface IEpicWebViewCallback {
	public void finishedPageLoad();
}
