/*
 * Layout manager whose smooth scrolls stop with the target item aligned to the start of the list,
 * instead of just bringing it into view. smoothScrollToPosition builds a new custom
 * LinearSmoothScroller for each call.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollToTopLinearLayoutManager extends LinearLayoutManager {

    public SmoothScrollToTopLinearLayoutManager(final Context context) {
        super(context);
    }

    public SmoothScrollToTopLinearLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        RecyclerView.SmoothScroller scroller = new ScrollToTopScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private class ScrollToTopScroller extends LinearSmoothScroller {
        public ScrollToTopScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(final int targetPosition) {
            // The direction of travel comes from the layout manager, which compares the target
            // with the positions on screen.
            return SmoothScrollToTopLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target's top edge with the list's top edge when the scroll ends,
            // whichever way it moves.
            return SNAP_TO_START;
        }
    }
}
