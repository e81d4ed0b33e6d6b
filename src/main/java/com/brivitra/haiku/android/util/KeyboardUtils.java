/*
 * Shows and hides the soft keyboard through the input method system service, and does nothing when
 * the context or view is null. Showing focuses the view first; hiding works from each view's
 * window token, and the two other hide methods just forward to hideKeyboard.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class KeyboardUtils {

    /**
     * Yields null when there is no context, so callers test only the manager before using it.
     */
    private static InputMethodManager inputMethods(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager manager = inputMethods(context);
        if (manager != null && view != null) {
            // The view takes focus before the request, so the implicit show targets the view that
            // will take input.
            view.requestFocus();
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard from the window of each given view; null views are skipped.
     */
    public static void hideKeyboard(Context context, View... views) {
        InputMethodManager manager = inputMethods(context);
        if (manager == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                // The window token, not the view, names the window whose keyboard is hidden; flag
                // 0 asks for no special hiding behaviour.
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public static void hideKeyboardForViews(Context context, View... views) {
        hideKeyboard(context, views);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }
}
