package com.brivitra.authentication;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewExtensionsKt {
    public static final void runJustBeforeBeingDrawn(final View $this$runJustBeforeBeingDrawn, final Runnable runnable) {
        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself first, so the runnable runs once, on the next
                // pre-draw only.
                $this$runJustBeforeBeingDrawn.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                // Returning true lets the current draw go ahead.
                return true;
            }
        };
        $this$runJustBeforeBeingDrawn.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }
}
