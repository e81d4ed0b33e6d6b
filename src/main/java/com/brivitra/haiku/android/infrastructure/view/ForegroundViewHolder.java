/*
 * Holds the sliding foreground view of a swipeable row, which SwipeDismissCallback translates
 * while the actions behind it show.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @see com.brivitra.haiku.android.infrastructure.view.SwipeViewHolder
 */
public final class ForegroundViewHolder extends RecyclerView.ViewHolder {
    public ForegroundViewHolder(View itemView) {
        super(itemView);
    }
}
