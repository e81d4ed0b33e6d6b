/*
 * Extends the dot paginator with left and right arrows and a top divider taken from its own
 * layout. Each change to the item count, the selection or the arrow flag ends in updateArrows,
 * which hides the left arrow on the first item and the right arrow on the last. The superclass
 * constructor drives setup: it calls onViewsFound to fetch the arrows and divider, then
 * setupRecyclerView, which turns the arrows on, fixes the height and applies the arrow state.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.Dimens;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.ResourceIds2;
import com.brivitra.haiku.android.ViewIds;

/**
 * Paginator with dots and arrows.
 */
public class ArrowPaginatorView extends PaginatorView {
    /**
     * These fields are assigned from inside the superclass constructor, before this class's field
     * initializers would run, so an initializer added here would overwrite those values.
     */
    private View topDivider;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private boolean arrowsVisible;

    public ArrowPaginatorView(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected View createDotView() {
        ImageView dot = new ImageView(getContext());
        dot.setImageDrawable(getContext().getResources().getDrawable(DrawableResources.paginator_dot));
        return dot;
    }

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // onRestoreInstanceState calls this method again, so the arrows become visible after every
        // restore even if they were hidden before.
        arrowsVisible = true;
        setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(Dimens.paginator_height)
        ));
        updateArrows();
    }

    @Override
    protected void onViewsFound() {
        topDivider = findViewById(ViewIds.paginator_top_divider);
        leftArrow = (ImageView) findViewById(ViewIds.paginator_left_arrow);
        rightArrow = (ImageView) findViewById(ViewIds.paginator_right_arrow);
    }

    @Override
    protected int getDotDiameter() {
        return getResources().getDimensionPixelSize(Dimens.paginator_dot_diameter);
    }

    @Override
    protected int getDotVerticalMarginPixelSize() {
        // Centers the dot in the height left after the inset. For example, a height of 48, an
        // inset of 8 and a diameter of 8 give (48 - 8 - 8) / 2 = 16 pixels above and below, and an
        // odd remainder is dropped.
        return (getResources().getDimensionPixelSize(Dimens.paginator_height)
                - getResources().getDimensionPixelSize(Dimens.paginator_vertical_inset)
                - getDotDiameter()) / 2;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds2.arrow_paginator;
    }

    public void setArrowClickListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        leftArrow.setOnClickListener(leftClickListener);
        rightArrow.setOnClickListener(rightClickListener);
    }

    /**
     * Set whether the arrows to change items are visible.
     *
     * @param arrowsVisible are the arrows visible
     */
    public void setArrowsVisible(boolean arrowsVisible) {
        this.arrowsVisible = arrowsVisible;
        updateArrows();
    }

    @Override
    public void setItemCount(int itemCount) {
        super.setItemCount(itemCount);
        updateArrows();
    }

    @Override
    public void setSelectedPosition(int selectedPosition) {
        super.setSelectedPosition(selectedPosition);
        updateArrows();
    }

    /**
     * Set whether the top divider should be displayed
     *
     * @param isVisible is the divider visible
     */
    public void setTopDividerVisible(boolean isVisible) {
        // From Lollipop on, elevation replaces the divider view, while older versions only toggle
        // the divider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevationDecoration(isVisible);
        } else {
            topDivider.setVisibility(isVisible ? VISIBLE : INVISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setElevationDecoration(boolean visible) {
        topDivider.setVisibility(INVISIBLE);

        if (visible) {
            // The elevated state gets a solid background color, and the flat state goes back to
            // transparent with zero elevation.
            setBackgroundColor(getResources().getColor(ColorResources.paginator_background));
            setElevation(getResources().getDimensionPixelSize(Dimens.paginator_elevation));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
            setElevation(0f);
        }
    }

    private void updateArrows() {
        // With one item at position 0 both arrows hide, and INVISIBLE keeps their space so the
        // dots do not shift.
        applyArrowState(rightArrow, arrowsVisible && getSelectedPosition() != getItemCount() - 1);
        applyArrowState(leftArrow, arrowsVisible && getSelectedPosition() != 0);
    }

    private static void applyArrowState(View arrow, boolean enableArrow) {
        arrow.setFocusable(enableArrow);
        arrow.setEnabled(enableArrow);
        arrow.setVisibility(enableArrow ? View.VISIBLE : View.INVISIBLE);
    }
}
