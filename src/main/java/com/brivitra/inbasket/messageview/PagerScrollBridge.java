/*
 * Exposes two JavaScript-callable methods that forward to an OnVisibilityChangedListener, passing
 * false to disable pager scrolling and true to enable it.
 */
package com.brivitra.inbasket.messageview;

import android.webkit.JavascriptInterface;

import com.brivitra.inbasket.OnVisibilityChangedListener;

import kotlin.jvm.internal.Intrinsics;

/**
 * Allow Report webview to communicate with Parent fragment.
 */
public final class PagerScrollBridge {

    private final OnVisibilityChangedListener listener;

    public PagerScrollBridge(OnVisibilityChangedListener _listener) {
        // Rejects a null listener at construction, so both bridge methods can call it without a
        // check.
        Intrinsics.checkNotNullParameter(_listener, "_listener");
        this.listener = _listener;
    }

    @JavascriptInterface
    public final void disablePagerScroll() {
        listener.onVisibilityChanged(false);
    }

    @JavascriptInterface
    public final void enablePagerScroll() {
        listener.onVisibilityChanged(true);
    }
}
