/*
 * Shows one dot per page in a horizontal RecyclerView and marks the selected page. The constructor
 * inflates the subclass layout, finds the dot list and calls onViewsFound. It then reads the dot
 * sizes once through overridable getters and only after that runs setupRecyclerView, which needs
 * those sizes. itemCount and selectedPosition are the shared state: the inner adapter reads the
 * count, updateDot compares each position with the selection, and the setters notify the adapter
 * so the affected dots rebind. The selection is saved and restored through a Bundle.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.ViewIds;

/**
 * Paginator containing dots.
 * Dots can have arrows and a divider around.
 */
public abstract class PaginatorView extends RelativeLayout {
    protected RecyclerView recyclerView;
    private final int dotDiameter;
    private final int dotHorizontalMargin;
    private final int dotVerticalMargin;
    private int selectedPosition = 0;
    private int itemCount = 1; // at least one

    public PaginatorView(Context context) {
        this(context, null);
    }

    public PaginatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaginatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // getLayoutId, onViewsFound and the size getters run here, before any subclass constructor
        // body, so they cannot rely on state that body sets.
        inflate(context, getLayoutId(), this);
        recyclerView = (RecyclerView) findViewById(ViewIds.paginator_dots);

        onViewsFound();

        // Cached before setupRecyclerView because the spacing decoration and every created dot use
        // these values.
        dotDiameter = getDotDiameter();
        dotHorizontalMargin = getDotHorizontalMarginPixelSize();
        dotVerticalMargin = getDotVerticalMarginPixelSize();

        setupRecyclerView();
    }

    /**
     * Create a new dot view.
     *
     * @return the view
     */
    protected abstract View createDotView();

    /**
     * Called when views retrieval from layout XML has been done.
     */
    protected void onViewsFound() {
        // do nothing
    }

    protected void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new DotAdapter());
        // center dots
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof DotSpacingDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        // Each dot's slot width is its diameter plus both side margins; for example, 8 + 2 * 4 =
        // 16.
        recyclerView.addItemDecoration(new DotSpacingDecoration(dotDiameter + dotHorizontalMargin * 2));

        // add transition animation when adding dots
        setLayoutTransition(new LayoutTransition());

        // consume clicks so that views underneath can't be clicked
        setFocusable(false);
        setClickable(false);
        // Setting a click listener makes the view clickable again, so taps on the paginator's own
        // area stop here and do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * @return dot diameter in pixels
     */
    protected int getDotDiameter() {
        return getResources().getDimensionPixelSize(Dimens.paginator_dot_diameter);
    }

    /**
     * @return dot horizontal margin in pixels
     */
    protected int getDotHorizontalMarginPixelSize() {
        return getResources().getDimensionPixelSize(Dimens.paginator_dot_horizontal_margin);
    }

    /**
     * @return dot vertical margin in pixels
     */
    protected int getDotVerticalMarginPixelSize() {
        return 0;
    }

    protected void updateDot(DotViewHolder holder, int position) {
        // The activated state marks only the dot at the selected position, and the dot view
        // decides how that looks.
        holder.itemView.setActivated(position == selectedPosition);
    }

    /**
     * Get the layout ID
     *
     * @return the layout ID
     */
    protected abstract int getLayoutId();

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        // A call with the same count skips the full rebind of all dots.
        if (this.itemCount != itemCount) {
            this.itemCount = itemCount;
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Set the selected position.
     *
     * @param selectedPosition the selected position
     */
    public void setSelectedPosition(int selectedPosition) {
        // With itemCount 3, for example, only 0, 1 and 2 are accepted, and anything else throws.
        if ((selectedPosition < 0) || (selectedPosition > (itemCount - 1))) {
            throw new IndexOutOfBoundsException("Cannot set selected to " + selectedPosition + " (number of elements is " + itemCount + ")");
        }
        int old = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        // Both the old and the new position are rebound so that one dot loses the activated state
        // and one gains it. The scroll below runs even when the position is unchanged.
        if (old != selectedPosition) {
            recyclerView.getAdapter().notifyItemChanged(old);
            recyclerView.getAdapter().notifyItemChanged(this.selectedPosition);
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, 0);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle result = new Bundle();

        result.putParcelable("superState", super.onSaveInstanceState());
        // These keys must match the ones read in onRestoreInstanceState.
        result.putInt("PaginatorView.currentSelectedPosition", selectedPosition);

        return result;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;

            super.onRestoreInstanceState(savedState.getParcelable("superState"));

            selectedPosition = savedState.getInt("PaginatorView.currentSelectedPosition");
        } else {
            super.onRestoreInstanceState(state);
        }
        // Rebuilding creates a new adapter, so every dot rebinds against the restored selection.
        setupRecyclerView();
    }

    /**
     * View holder for dot views.
     */
    protected static class DotViewHolder extends RecyclerView.ViewHolder {
        DotViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter for the dots
     */
    private class DotAdapter extends RecyclerView.Adapter<DotViewHolder> {
        @Override
        public int getItemCount() {
            // Reads the outer field directly, so the count is always current and setItemCount only
            // has to notify.
            return PaginatorView.this.itemCount;
        }

        @Override
        public DotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View dot = createDotView();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotDiameter, dotDiameter);
            layoutParams.setMargins(dotHorizontalMargin, dotVerticalMargin, dotHorizontalMargin, dotVerticalMargin);
            layoutParams.gravity = Gravity.CENTER;
            dot.setLayoutParams(layoutParams);

            return new DotViewHolder(dot);
        }

        @Override
        public void onBindViewHolder(DotViewHolder holder, int position) {
            updateDot(holder, position);
        }
    }

    /**
     * Centers the dots by padding the first and the last dot, measured from the size of a dot.
     * If the space is too small between the dots and the side of the screen, falls back to the default decoration.
     */
    private static final class DotSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        DotSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildPosition(view);
            // With one item, position 0 is both first and last. The pos == 0 branch wins, so only
            // left padding is applied.
            if ((pos == 0) || (pos == parent.getAdapter().getItemCount() - 1)) {
                // Splits the width left over after all slots between the two ends. A 1080 pixel
                // list with 5 slots of 40 gives (1080 - 200) / 2 = 440 on the left of the first
                // dot and on the right of the last.
                int equalPadding = (parent.getWidth() - (parent.getAdapter().getItemCount() * spacing)) / 2;
                // When the slots fill or overflow the width, the default offsets are used instead;
                // for example, 100 pixels for 5 slots of 40 gives -50.
                if (equalPadding < 1) {
                    // reuse old behavior for too narrow screens
                    super.getItemOffsets(outRect, view, parent, state);
                } else if (pos == 0) {
                    outRect.set(equalPadding, 0, 0, 0);
                } else {
                    outRect.set(0, 0, equalPadding, 0);
                }
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }
}
