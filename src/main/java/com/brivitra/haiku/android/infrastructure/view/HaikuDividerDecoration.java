/*
 * Draws a horizontal divider, taken from the theme's listDivider drawable, beneath each visible
 * RecyclerView child, reserving its height below every item and optionally skipping the last
 * attached child.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HaikuDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private final int leftInset;
    private final int rightInset;
    private boolean drawLastDivider = false;

    public HaikuDividerDecoration(Context context) {
        this(context, 0, 0);
    }
    public HaikuDividerDecoration(Context context, int leftInset, int rightInset) {
        this.leftInset = leftInset;
        this.rightInset = rightInset;

        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    public void setDrawLastDivider(boolean value) {
        drawLastDivider = value;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Every item gets space equal to the divider's intrinsic height at its bottom, whether or
        // not a divider is drawn there.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The span runs between the padded edges plus the insets, e.g. width 1080 with no padding
        // and leftInset 72 gives left 72 and right 1080.
        int left = parent.getPaddingLeft() + leftInset;
        int right = parent.getWidth() - (parent.getPaddingRight() + rightInset);

        // Subtracting one skips the last attached child, which is not necessarily the adapter's
        // last item; with no children the count becomes -1 and nothing is drawn.
        final int childCount = parent.getChildCount() - (drawLastDivider ? 0 : 1);
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            // Drawing stops once a divider would start below the padded bottom of the list.
            if (top > parent.getBottom() - parent.getPaddingBottom()) {
                break;
            }

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

}
