/*
 * Stateless singleton that builds snackbars through a new SnackbarPresenter on each call, taking
 * the message from a SnackbarHost. The action variant adds the snackbar_action label with a
 * SnackActionClickListener, so tapping it scrolls the host's list. The short variant has no
 * action.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.content.Context;
import android.view.View;

import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.listeners.SnackbarHost;
import com.brivitra.haiku.android.infrastructure.view.SnackbarPresenter;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarFactory {
    public static final SnackbarFactory INSTANCE = new SnackbarFactory();

    /**
     * The click listener holds the host, so the host must stay usable for as long as the snackbar
     * can be tapped.
     */
    public final Snackbar createActionSnackbar(Context context, View rootView, SnackbarHost snackActionDelegate) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(rootView, "rootView");
        Intrinsics.checkParameterIsNotNull(snackActionDelegate, "snackActionDelegate");
        Snackbar snackbar = (new SnackbarPresenter(context, rootView)).showWithAction(snackActionDelegate.getSnackbarMessage(), 0, context.getString(TrackboardStrings.snackbar_action), new SnackActionClickListener(snackActionDelegate));
        Intrinsics.checkExpressionValueIsNotNull(snackbar, "snackBarDel.showSnackbar…)\n            }\n        }");
        return snackbar;
    }

    public final Snackbar createShortSnackbar(Context context, View rootView, SnackbarHost snackActionDelegate) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(rootView, "rootView");
        Intrinsics.checkParameterIsNotNull(snackActionDelegate, "snackActionDelegate");
        // The existing check message ties -1 to Snackbar.LENGTH_SHORT; no action is attached in
        // this variant.
        Snackbar snackbar = (new SnackbarPresenter(context, rootView)).show(snackActionDelegate.getSnackbarMessage(), -1);
        Intrinsics.checkExpressionValueIsNotNull(snackbar, "snackBarDel.showSnackbar…), Snackbar.LENGTH_SHORT)");
        return snackbar;
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private SnackbarFactory() {
    }
}
