/*
 * Runs a task once, just before a view is next drawn, through a pre-draw listener on its
 * ViewTreeObserver.
 */
package com.brivitra.authentication;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewExtensionsKt {
    public static final void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first, so the task runs only once even though
                // pre-draw fires on every frame.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                // Returning true lets the pending draw go ahead.
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }
}
