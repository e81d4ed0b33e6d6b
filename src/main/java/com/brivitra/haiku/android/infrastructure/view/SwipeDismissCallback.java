/*
 * Connects ItemTouchHelper swipes to a SwipeCallback that decides per position whether a row may
 * be swiped and that performs the dismissal. Rows whose holder implements ViewProvider get split
 * handling: the default UI helper moves only the foreground view, while the background actions
 * holder is resized to the revealed gap and shows the label for the swipe direction. Other holders
 * fall back to the standard whole-row drawing. Dragging is disabled.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Generic logic to deal with a callback for deleting items with recycler view.
 */
public final class SwipeDismissCallback extends ItemTouchHelper.SimpleCallback {
    private final SwipeCallback callback;

    public SwipeDismissCallback(SwipeCallback _callback) {
        // Drag directions are zero and onMove returns false, so rows can only be swiped left or
        // right.
        super(0, ((1 << 3) | (1 << 2))); // left = 1<<2, right = 1<<3
        callback = _callback;
    }

    private void updateBackgroundOffset(RecyclerView.ViewHolder viewHolder, float dX, int actionState) {
        SwipeActionsViewHolder background = getBackgroundHolder(viewHolder);
        if ((background != null) && (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)) {
            // A right swipe reveals the left action and moves the background's right edge to dX;
            // for example, 120 pixels of travel gives right = 120.
            if (dX > 0) {
                background.showLeftAction();
                View itemView = background.itemView;
                itemView.setRight((int) dX);
            } else {
                background.showRightAction();
                View itemView = background.itemView;
                View foregroundView = getForegroundHolder(viewHolder).itemView;
                // Any other dX, including zero, shows the right action. With a 1080 pixel
                // foreground and a dX of -120, the right edge becomes 1080 + 120 = 1200.
                itemView.setRight(foregroundView.getWidth() - (int) dX);
            }
        }
    }

    private SwipeActionsViewHolder getBackgroundHolder(RecyclerView.ViewHolder viewHolder) {
        // Holders that are not a ViewProvider, including a null holder, give null here and take
        // the default paths.
        ViewProvider vp = (viewHolder instanceof ViewProvider ? (ViewProvider) viewHolder : null);
        return (vp != null ? vp.getPrimaryView() : null);
    }

    private ForegroundViewHolder getForegroundHolder(RecyclerView.ViewHolder viewHolder) {
        ViewProvider vp = (viewHolder instanceof ViewProvider ? (ViewProvider) viewHolder : null);
        return (vp != null ? vp.getSecondaryView() : null);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        View view;
        RecyclerView.ViewHolder foreground = getForegroundHolder(viewHolder);
        view = (foreground != null ? foreground.itemView : null);
        // The foreground view, not the whole row, is handed to the default helper on selection,
        // and null is passed for other holders.
        ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(view);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the adapter position is forwarded; removing the item and notifying the adapter is
        // up to the callback.
        callback.dismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 blocks all movement for that row.
        if (!callback.canSwipe(viewHolder.getAdapterPosition())) {
            return 0;
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.ViewHolder background = getBackgroundHolder(viewHolder);
        if (background != null) {
            View view = background.itemView;
            // Setting the right edge to 0 collapses the background once the interaction with the
            // row is over.
            if (view != null) view.setRight(0);
        }
        RecyclerView.ViewHolder foreground = getForegroundHolder(viewHolder);
        View foregroundView = (foreground != null ? foreground.itemView : null);
        if (foregroundView != null) {
            // Resets the translation the helper applied to the foreground.
            ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RecyclerView.ViewHolder foreground = getForegroundHolder(viewHolder);
        View view = (foreground != null ? foreground.itemView : null);
        if (view != null) {
            // The background is resized before the foreground is drawn at its new offset. Holders
            // without a foreground view use the default drawing of the whole row.
            updateBackgroundOffset(viewHolder, dX, actionState);
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        RecyclerView.ViewHolder foreground = getForegroundHolder(holder);
        View view = (foreground != null ? foreground.itemView : null);
        if (view != null) {
            updateBackgroundOffset(holder, dX, actionState);
            ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
            return;
        }
        super.onChildDrawOver(c, recyclerView, holder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Defines the user input of dismissal.
     */
    public interface SwipeCallback {
        /**
         * Can the item be swiped to be dismissed.
         *
         * @return true if can be swiped, false otherwise
         */
        boolean canSwipe(int position);

        /**
         * On swipe trigger this.
         */
        void dismiss(int position);
    }
}
