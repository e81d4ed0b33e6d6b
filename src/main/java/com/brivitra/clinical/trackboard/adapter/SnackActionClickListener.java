/*
 * Click handler for the snackbar action: it smoothly scrolls the host's recycler view to the
 * position the host returns from getSnackbarDuration, and does nothing when that value is null.
 */
package com.brivitra.clinical.trackboard.adapter;

import android.view.View;

import com.brivitra.clinical.trackboard.adapter.listeners.SnackbarHost;

final class SnackActionClickListener implements View.OnClickListener {
    final SnackbarHost snackActionDelegate;

    @Override
    public final void onClick(View view) {
        Integer position = snackActionDelegate.getSnackbarDuration();
        if (position != null) {
            snackActionDelegate.getSnackbarRecyclerView().smoothScrollToPosition(position);
        }

    }

    SnackActionClickListener(SnackbarHost snackActionDelegate) {
        this.snackActionDelegate = snackActionDelegate;
    }
}
