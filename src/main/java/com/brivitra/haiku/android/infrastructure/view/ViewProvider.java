/*
 * Contract exposing a primary SwipeActionsViewHolder and a secondary ForegroundViewHolder.
 */
package com.brivitra.haiku.android.infrastructure.view;

public interface ViewProvider {
    ForegroundViewHolder getSecondaryView();

    SwipeActionsViewHolder getPrimaryView();
}
