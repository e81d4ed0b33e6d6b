/*
 * A FrameLayout that places the cells of one GridSection at absolute offsets. A spacer view, sized
 * to the whole grid, gives the layout its full extent. Each scroll notification is posted to the
 * UI queue, and then the visible row and column range is computed. Cells already on screen are
 * kept, the others are detached onto a recycle stack, and missing cells are built (reusing
 * recycled views) and positioned with margins. viewsByIndex maps a column-major position to the
 * attached view.
 */
package com.brivitra.clinical.clinicalreview.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Stack;

public class GridView extends FrameLayout implements ScrollDelegate {

    private static class CellPosition {
        public int row;
        public int column;

        public CellPosition(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Receives the inclusive visible column range first, then the inclusive row range.
     */
    public interface ScrollListener {
        void onVisibleRangeChanged(int x1, int x2, int y1, int y2);
    }

    private ScrollListener scrollListener;
    /**
     * Views currently attached, keyed by positionOf(row, column).
     */
    private SparseArray<View> viewsByIndex;
    private View spacerView;
    /**
     * Detached cell views, offered back to getCellView as the view to reuse.
     */
    private final Stack<View> recycledViews = new Stack<>();

    private GridSection adapter;

    @Override
    public void onGridScrolled(final int x, final int y, final int prevX, final int prevY, final int width, final int height) {
        // Posting defers the cell work until after the current scroll event.
        post(new Runnable() {
            @Override
            public void run() {
                // Argument order is x1, y1, y2, x2, and both ends are inclusive: x 100, y 40,
                // width 300, height 200 gives x 100..399 and y 40..239.
                populateVisibleCells(x, y, y+height-1, x+width-1);
            }
        });
    }

    public GridView(Context context) {
        super(context);
        initViews(context);
    }

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Column-major: with 10 rows, row 3 of column 2 is 2 * 10 + 3 = 23. Each cell gets a distinct
     * key only while row < rowCount.
     */
    private int positionOf(int row, int column) {
        return column * adapter.rowCount() + row;
    }

    /**
     * Under positionOf's scheme this yields the column: 23 / 10 gives 2. refreshLayout relies on
     * that.
     */
    private int rowOf(int position) {
        return (int)Math.floor((double) position / adapter.rowCount());
    }

    /**
     * Under positionOf's scheme this yields the row: 23 % 10 gives 3.
     */
    private int columnOf (int position) {
        return position % adapter.rowCount();
    }

    private void initViews(Context context) {
        // Wrap content lets the spacer's size decide the grid's size.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        spacerView = new View(context);
        scrollListener = null;
        adapter = null;
        viewsByIndex = new SparseArray<>();
    }

    /**
     * Drops every cell and recycled view and sizes the spacer to the whole grid, for example 10
     * rows of 48 px give 480 px of height. With no section, the spacer fills the parent.
     */
    private void resetLayout() {
        removeAllViews();
        recycledViews.removeAllElements();
        viewsByIndex.clear();
        if (adapter == null) {
            spacerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            spacerView.setLayoutParams(new FrameLayout.LayoutParams(adapter.totalWidth(),adapter.rowCount() * adapter.rowHeight()));
        }
        // removeAllViews also removed the spacer, so it is added back.
        addView(spacerView);
    }

    private void populateVisibleCells(int x1, int y1, int y2, int x2) {
        if (adapter == null) return;
        // An empty or inverted range leaves the current cells unchanged.
        if (x2 < x1 | y2 < y1) return;
        int height = adapter.rowHeight();

        int startColumn = adapter.columnForX(x1);
        int endColumn = adapter.columnForX(x2);
        // Rows come from integer division by a row height that must be non-zero: with height 48, y
        // 40..239 gives rows 0..4. The end is clamped to the last row, so a section with no rows
        // gives no loop passes.
        int startRow = Math.max(y1/height, 0);
        int endRow = Math.min(y2/height, adapter.rowCount()-1);

        SparseArray<View> newViewsByIndex = new SparseArray<>();
        ArrayList<CellPosition> newCells = new ArrayList<>();

        // Cells already shown move from the old map into the new one, so whatever stays in the old
        // map afterwards is off screen.
        for (int y = startRow; y <= endRow; y++) {
            for (int x = startColumn; x <= endColumn; x++) {
                int position = positionOf(y, x);
                View view = viewsByIndex.get(position);
                if (view == null) {
                    newCells.add(new CellPosition(y, x));
                } else {
                    viewsByIndex.remove(position);
                    newViewsByIndex.append(position, view);
                }
            }
        }

        // Off-screen cells are detached and stacked for reuse before the new cells are built, so
        // those cells can reuse them.
        int count = viewsByIndex.size();
        for (int i = 0; i < count; i++) {
            View view = viewsByIndex.valueAt(i);
            recycledViews.push(view);
            removeView(view);
        }

        for (CellPosition cell : newCells) {
            View reuseView = null;
            if (recycledViews.size() > 0) {
                reuseView = recycledViews.pop();
            }

            // The section may fill the popped view or return a different one.
            View newView = adapter.getCellView(cell.row, cell.column, reuseView, this);
            // Width comes from the column, height from the shared row height, and position from
            // the margins, with the origin at the top-left.
            LayoutParams params = new LayoutParams(adapter.cellWidth(cell.column), height);
            params.leftMargin = adapter.cellLeft(cell.column);
            params.topMargin = cell.row * height;
            params.gravity = Gravity.TOP | Gravity.START;
            addView(newView, params);

            newViewsByIndex.put(positionOf(cell.row, cell.column), newView);
        }
        // The new map holds only cells in the current visible range.
        viewsByIndex = newViewsByIndex;

        forceLayout();

        if (scrollListener != null) {
            scrollListener.onVisibleRangeChanged(startColumn, endColumn, startRow, endRow);
        }

    }

    /**
     * Re-binds every attached cell by giving its current view back to getCellView, re-applies
     * sizes and offsets, and resizes the spacer for changed totals. Cells are neither added nor
     * removed, so the next scroll notification has to fill any new range. A section must already
     * be set.
     */
    public void refreshLayout() {
        int height = adapter.rowHeight();
        int count = viewsByIndex.size();
        for (int i = 0; i < count; i++) {
            int position = viewsByIndex.keyAt(i);
            View reuseView = viewsByIndex.valueAt(i);
            // columnOf returns the row and rowOf the column, so col holds the row and row holds
            // the column. The calls below pass them in the right order: getCellView(row, column)
            // and cellWidth(column).
            int col = columnOf(position);
            int row = rowOf(position);
            View view = adapter.getCellView(col, row, reuseView, this);
            if (view != null) {
                LayoutParams params = new LayoutParams(adapter.cellWidth(row), height);
                params.leftMargin = adapter.cellLeft(row);
                params.topMargin = col * height;
                params.gravity = Gravity.TOP | Gravity.START;
                view.setLayoutParams(params);
            }
        }
        spacerView.setLayoutParams(new FrameLayout.LayoutParams(adapter.totalWidth(),adapter.rowCount() * adapter.rowHeight()));
    }

    /**
     * Cells appear only when the next scroll notification arrives after this reset.
     */
    public void setAdapter(GridSection adapter) {
        this.adapter = adapter;
        resetLayout();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


}
