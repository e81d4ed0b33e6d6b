/*
 * Splits a row into a foreground view and an actions background, found by the ids passed in. It
 * exposes them through ViewProvider so SwipeDismissCallback can move the foreground and resize the
 * background.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Enables a dismiss action on swipe in the recycler view.
 */
public abstract class SwipeViewHolder extends RecyclerView.ViewHolder implements ViewProvider {
    private final ForegroundViewHolder foregroundHolder;
    private final SwipeActionsViewHolder backgroundHolder;

    public SwipeViewHolder(View itemView, int foregroundID, int backgroundID) {
        super(itemView);
        View view = itemView.findViewById(foregroundID);
        foregroundHolder = new ForegroundViewHolder(view);
        view = itemView.findViewById(backgroundID);
        backgroundHolder = new SwipeActionsViewHolder(view);
    }

    @Override
    public SwipeActionsViewHolder getPrimaryView() {
        return backgroundHolder;
    }

    @Override
    public ForegroundViewHolder getSecondaryView() {
        return foregroundHolder;
    }
}
