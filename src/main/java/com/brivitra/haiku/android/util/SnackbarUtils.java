/*
 * Resolves the app's snackbar text and background colors from ColorRes against the given context
 * and applies them; show styles the snackbar before displaying it.
 */
package com.brivitra.haiku.android.util;

import android.content.Context;

import com.brivitra.haiku.android.ColorRes;
import com.google.android.material.snackbar.Snackbar;
import design.branding.themes.ColorCompat;

/**
 * Gives snackbars the app's text and background colors (ColorRes), as SnackbarPresenter does.
 */
public final class SnackbarUtils {

    private SnackbarUtils() {
    }

    public static void applyStyle(Context context, Snackbar snackbar) {
        snackbar.setTextColor(ColorCompat.resolveColor(context, ColorRes.snackbarText));
        snackbar.setBackgroundTint(ColorCompat.resolveColor(context, ColorRes.snackbarBackground));
    }

    public static void show(Context context, Snackbar snackbar) {
        // Styling comes before show, so the bar first appears already in the app's colors.
        applyStyle(context, snackbar);
        snackbar.show();
    }
}
