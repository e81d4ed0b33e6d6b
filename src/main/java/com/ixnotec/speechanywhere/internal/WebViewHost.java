package com.ixnotec.speechanywhere.internal;

import android.webkit.WebView;

public interface WebViewHost {
	/**
	 * @return a reference to the webview controlled by this WebViewHost
	 */
	WebView getWebView();

	/**
	 * WebViewController calls activate() on attach and close() on detach.
	 */
	void close();
	void activate();
}
