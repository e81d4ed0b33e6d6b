package com.brivitra.haiku.android.util;

import android.view.View;

/**
 * View helpers: shown views are VISIBLE, hidden ones GONE.
 */
public final class ViewExtensionsKt {

    private ViewExtensionsKt() {
    }

    public static void showIf(View view, boolean show) {
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
