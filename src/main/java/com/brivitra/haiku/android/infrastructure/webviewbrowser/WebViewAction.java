/*
 * One operation applied to a given WebView, such as running a script.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.webkit.WebView;

public interface WebViewAction
{
    void apply(WebView webView);
}
