/*
 * Turns on wide-viewport layout for the report's web view each time the fragment starts.
 */
package com.brivitra.haiku.android.infrastructure.fragments;

public abstract class WebViewFragment extends BaseReportFragment {
	@Override
	public void onStart() {
		super.onStart();
		getWebView().getSettings().setUseWideViewPort(true);
	}
}
