/*
 * Controls the two action labels in the background behind a swiped row, and each show method
 * leaves exactly one of them visible.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ViewIds;

/**
 * @see com.brivitra.haiku.android.infrastructure.view.SwipeViewHolder
 */
public final class SwipeActionsViewHolder extends RecyclerView.ViewHolder {
    private final TextView leftAction;
    private final TextView rightAction;

    public SwipeActionsViewHolder(View itemView) {
        super(itemView);
        // The labels are looked up once, so the given view must contain both ids for the setters
        // to work.
        leftAction = (TextView) itemView.findViewById(ViewIds.swipe_left_action);
        rightAction = (TextView) itemView.findViewById(ViewIds.swipe_right_action);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public final void setLeftText(int startID) {
        leftAction.setText(startID);
    }

    public final void setRightText(int stopID) {
        rightAction.setText(stopID);
    }

    public final void showRightAction() {
        // GONE rather than INVISIBLE drops the hidden label from layout, so the visible one can
        // use its space.
        leftAction.setVisibility(View.GONE);
        rightAction.setVisibility(View.VISIBLE);
    }

    public final void showLeftAction() {
        leftAction.setVisibility(View.VISIBLE);
        rightAction.setVisibility(View.GONE);
    }
}
