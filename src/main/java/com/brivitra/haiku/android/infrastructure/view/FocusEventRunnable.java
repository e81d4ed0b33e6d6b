/*
 * Sends a view-focused accessibility event from a holder's row; CollapsibleSectionAdapter posts it
 * after rebinding a clicked header whose accessibility focus it cleared.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

final class FocusEventRunnable implements Runnable {
    final RecyclerView.ViewHolder viewHolder;

    @Override
    public final void run() {
        View view;
        // Does nothing when the holder or its row view is null.
        if (this.viewHolder != null && (view = this.viewHolder.itemView) != null) {
            view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }

    }

    FocusEventRunnable(RecyclerView.ViewHolder viewHolder) {
        super();
        this.viewHolder = viewHolder;
    }
}
