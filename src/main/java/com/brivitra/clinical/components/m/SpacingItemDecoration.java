package com.brivitra.clinical.components.m;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item spacing controller for the RecyclerView
 */

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    /** The spacing at the bottom of each card. */
    private int verticalSpacing;

    /** The spacing at the right of each card. */
    private int horizontalSpacing;

    /**
     * Construct a new decoration object that will provide spacing between items in a RecyclerView.
     * @param context The context to use.
     * @param verticalSpacingValue The vertical inset of the view, in dp.
     * @param horizontalSpacingValue The horizontal inset of the view, in dp.
     */
    public SpacingItemDecoration(Context context, int verticalSpacingValue, int horizontalSpacingValue) {
        super();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Converts dp to pixels using the screen density. For example, 8dp at density 2.0 gives
        // 16px.
        setSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, verticalSpacingValue, dm),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, horizontalSpacingValue, dm));
    }

    private void setSpacing (float verticalSpacingValue, float horizontalSpacingValue) {
        // Rounds rather than truncates, so 10.5px becomes 11px.
        verticalSpacing = Math.round(verticalSpacingValue);
        horizontalSpacing = Math.round(horizontalSpacingValue);
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the right and bottom offsets are set, so items get no top or left gap. set
        // overwrites whatever super wrote.
        outRect.set(0, 0, horizontalSpacing, verticalSpacing);
    }
}
