/*
 * Contract for showing a snackbar message for a duration, optionally with an action button; both
 * methods return the snackbar so callers can act on it.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public interface SnackbarDisplay {
    @SuppressLint("WrongConstant")
    Snackbar show(
            final CharSequence message,
            final @Snackbar.Duration int duration);

    Snackbar showWithAction(
            final CharSequence message,
            final @Snackbar.Duration int duration,
            final CharSequence actionText,
            final View.OnClickListener onActionClick);
}
