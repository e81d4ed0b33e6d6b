/*
 * Builds snackbars on a fixed view with theme colours for the text and background, then shows them
 * with an optional action.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.brivitra.haiku.android.ColorRes;
import com.google.android.material.snackbar.Snackbar;
import design.branding.themes.ColorCompat;

public class SnackbarPresenter implements SnackbarDisplay {
    private final Context context;
    private final View view;

    public SnackbarPresenter(final Context applicationContext, final View view) {
        this.context = applicationContext;
        this.view = view;
    }

    @SuppressLint("WrongConstant")
    @Override public Snackbar show(
            final CharSequence message,
            final @Snackbar.Duration int duration) {
        // Passing a null action text makes showWithAction skip the action button.
        return showWithAction(message, duration, null, null);
    }

    @Override public Snackbar showWithAction(
            final CharSequence message,
            final @Snackbar.Duration int duration,
            final CharSequence actionText,
            final View.OnClickListener onActionClick) {
        final Snackbar snackbar = createSnackbar(message, duration);

        // A null or empty action text leaves the snackbar without a button, and the listener is
        // then ignored.
        if (!TextUtils.isEmpty(actionText)) {
            snackbar.setAction(actionText, onActionClick);
        }
        snackbar.show();

        return snackbar;
    }

    /**
     * Public so callers can get a styled snackbar without it being shown yet.
     */
    public Snackbar createSnackbar(
            final CharSequence message,
            final @Snackbar.Duration int duration) {
        final SpannableStringBuilder formatted = new SpannableStringBuilder();
        // The message is copied into a span covering its whole length, so the themed text colour
        // applies to every character.
        final SpannableString colorHighlighted = new SpannableString(message);
        final int snackbarTextColor = ColorCompat.resolveColor(context, ColorRes.snackbarText);
        final ForegroundColorSpan span = new ForegroundColorSpan(snackbarTextColor);
        colorHighlighted.setSpan(span, 0, message.length(), 0);
        formatted.append(colorHighlighted);

        // Snackbar.make looks upward from this view for a parent to attach to.
        final Snackbar snackbar = Snackbar.make(view, formatted, duration);

        final int snackbarBackgroundColor = ColorCompat.resolveColor(context, ColorRes.snackbarBackground);
        // SRC_ATOP keeps the background drawable's shape and alpha while replacing its colour with
        // the resolved one.
        snackbar.getView()
                .getBackground()
                .setColorFilter(
                        new PorterDuffColorFilter(
                                snackbarBackgroundColor,
                                PorterDuff.Mode.SRC_ATOP));
        return snackbar;
    }
}
