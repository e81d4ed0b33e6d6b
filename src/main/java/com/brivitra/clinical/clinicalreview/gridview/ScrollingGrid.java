/*
 * A RelativeLayout that keeps a row header grid and a column header grid in step with a content
 * grid that scrolls on both axes. The layout is inflated, a new content GridView is placed in the
 * two-axis scroll view, and this class registers as the scroll view's custom delegate. The scroll
 * view tells the content grid first and then this class, which scrolls the row headers vertically
 * and the column headers horizontally to the same offsets and makes both fill their visible cells.
 * setAdapter binds the three sections of one GridAdapter to the three grids.
 */
package com.brivitra.clinical.clinicalreview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.clinical.reviewlist.LayoutIds;
import app.clinical.reviewlist.ResultsIds;

public class ScrollingGrid extends RelativeLayout implements ScrollDelegate {

    private BidirectionalScrollView scrollView = null;
    private GridView rowHeaderGrid = null;
    private GridView columnHeaderGrid = null;
    private GridView contentGrid = null;

    /**
     * Holds the adapter strongly, which keeps the sections' weak references resolvable.
     */
    private GridAdapter adapter;

    /**
     * Makes the extra layout in onAnimationEnd happen once; it is never cleared.
     */
    private boolean layoutDone = false;

    public ScrollingGrid(Context context,AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children here, so the grids are found by id
        // right after.
        View view = inflater.inflate(LayoutIds.scrolling_grid, this);
        rowHeaderGrid = (GridView) findViewById(ResultsIds.row_header_grid);
        // A click flips the adapter's toggle flag, re-binds the row header cells, and re-sends the
        // current scroll so every grid refills for the new sizes. adapter must be set before a
        // click.
        rowHeaderGrid.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggle();
                rowHeaderGrid.refreshLayout();
                scrollView.reapplyScroll();
                requestLayout();
            }
        });

        columnHeaderGrid = (GridView) findViewById(ResultsIds.column_header_grid);
        scrollView = (BidirectionalScrollView) findViewById(ResultsIds.bidirectional_scroll_view);
        FrameLayout contentLayout = (FrameLayout) findViewById(ResultsIds.content_frame);

        setBackgroundColor(0xFF444444);

        // The content grid is built in code and placed in the scroll view, not taken from the
        // inflated layout.
        contentGrid = new GridView(context);

        scrollView.setCustomScrollDelegate(this);
        // GridView implements ScrollDelegate, so the content grid becomes the scroll view's
        // content delegate and is notified before this class.
        scrollView.setContentView(contentGrid);

    }

    @Override
    public void onGridScrolled(int x, int y, int prevX, int prevY, int width, int height) {
        // With no adapter there are no header sizes to use, so the headers are left as they are.
        if (adapter == null) return;
        // Each header grid scrolls along only one axis. With content at (120, 300), row headers
        // move to (0, 300) and column headers to (120, 0), and each then fills cells for its own
        // viewport.
        rowHeaderGrid.scrollTo(0, y);
        rowHeaderGrid.onGridScrolled(0, y, 0, prevY, adapter.getRowHeaderWidth(), rowHeaderGrid.getHeight());
        columnHeaderGrid.scrollTo(x, 0);
        columnHeaderGrid.onGridScrolled(x, 0, prevX, 0, columnHeaderGrid.getWidth(), adapter.getHeaderHeight());
    }

    /**
     * Re-binds the attached cells in all three grids. reapplyScroll then makes each grid refill
     * for the current offsets, and the layout requests make the new sizes take effect.
     */
    public void refreshAll() {
        rowHeaderGrid.refreshLayout();
        rowHeaderGrid.requestLayout();
        columnHeaderGrid.refreshLayout();
        columnHeaderGrid.requestLayout();
        contentGrid.refreshLayout();
        contentGrid.requestLayout();
        scrollView.reapplyScroll();
        scrollView.requestLayout();
        this.requestLayout();
    }

    public BidirectionalScrollView getBidirectionalScrollView() {
        return scrollView;
    }

    public GridView getContentGridView() {
        return contentGrid;
    }

    /**
     * Requests one extra layout the first time an animation ends.
     */
    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (!layoutDone) {
            requestLayout();
            contentGrid.requestLayout();
            layoutDone = true;
        }
    }

    /**
     * Null clears all three grids and scrolls back to the origin. A different adapter binds its
     * three sections and resets scrolling; that reset's (0, 0) notification builds the first
     * cells. The same adapter again only refreshes.
     */
    public void setAdapter(GridAdapter adapter) {
        if (adapter == null) {
            this.adapter = null;
            rowHeaderGrid.setAdapter(null);
            columnHeaderGrid.setAdapter(null);
            contentGrid.setAdapter(null);
            scrollView.resetScroll();
        } else if (this.adapter != adapter) {
            this.adapter = adapter;
            rowHeaderGrid.setAdapter(adapter.rowHeaders);
            columnHeaderGrid.setAdapter(adapter.columnHeaders);
            contentGrid.setAdapter(adapter.items);
            scrollView.resetScroll();
        } else {
            refreshAll();
        }
    }



}
