/*
 * A WebView that passes each scroll change on to at most one listener, after the base class has
 * handled it. Callers register that listener through setOnScrollChangedListener, and the nested
 * interface defines the callback it must implement.
 */
package com.brivitra.clinical.model.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
    private OnScrollChangedListener _onScrollChangedListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base class handles the scroll first, and then the listener receives the same new and old
     * offsets. With no listener set, only the base behavior runs.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (_onScrollChangedListener != null) {
            _onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any listener set earlier. Passing null stops the forwarding.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this._onScrollChangedListener = listener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
