/*
 * Removes a WebView's child views and then destroys it; a null view is ignored.
 */
package com.brivitra.haiku.android.util;

import android.webkit.WebView;

public class WebViewUtils {

    public static void destroyWebView(WebView webView) {
        if(webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
