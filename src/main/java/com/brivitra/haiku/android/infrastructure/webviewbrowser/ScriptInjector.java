/*
 * WebViewAction that runs one fixed JavaScript string in a given web view.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.os.Build;
import android.webkit.WebView;

public final class ScriptInjector implements WebViewAction
{
    private final String script;

    public ScriptInjector(String _script)
    {
        script = _script;
    }

    @Override
    public void apply(WebView webView)
    {
        // KitKat and later evaluate the script without a result callback. Older versions load it
        // as a URL, so there it must be a "javascript:" URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.evaluateJavascript(script, null);
        else
            webView.loadUrl(script);
    }
}
