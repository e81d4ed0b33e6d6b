// Stand-in for the speech-anywhere SDK's bridge to the host's web view (SDK code that can't be had):
// in support mode the web view, not the core, does the recognition for the registered controller.
package com.ixnotec.speechanywhere.internal;

import android.webkit.WebView;

public class WebViewBridge {
    private boolean supportMode;
    private ViewTree vuiController;
    private WebView webView;

    public void setSupportMode(boolean supportMode) {
        this.supportMode = supportMode;
    }

    public void setVuiController(ViewTree vuiController) {
        this.vuiController = vuiController;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
