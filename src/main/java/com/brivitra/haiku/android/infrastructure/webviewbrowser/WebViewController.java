/*
 * Accepts WebViewAction objects, and can clear all that it has accepted.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

public interface WebViewController
{
    void addAction(WebViewAction action);

    void clearActions();
}
