/*
 * Shows only the cells of a ScrollingGridAdapter that fall inside the scrolled viewport, as
 * absolutely placed children of a FrameLayout. A background view sized to the full grid gives the
 * enclosing scroller its scroll range. onCustomScrollChanged posts each new viewport to
 * updateViewableArea. That method keeps views already visible, pushes views that left the area
 * onto a stack, and reuses them as convertView for newly visible cells, tracking cells in a
 * SparseArray keyed by column and row. setAdapter clears all of this, and invalidateAllCells
 * rebinds the visible views in place.
 */
package com.brivitra.haiku.android.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Stack;

public class GridView extends FrameLayout implements ICustomScrollDelegate {

	private View backgroundView = null;
	private ScrollingGridAdapter adapter = null;
	/**
	 * Views removed from the layout wait here for reuse. resetGrid empties the stack so views
	 * built for another adapter are not handed back.
	 */
	private final Stack<View> viewCache = new Stack<View>();
	private SparseArray<View> visibleViews = new SparseArray<View>();
	// Row stride that the keys in visibleViews were built with. It only grows while views are kept.
	private int keyRowCount = 0;
	
	public GridView(Context context) {
		super(context);
		initialize(context);
	}
	
	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}
	
	private void initialize(Context context) {
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		backgroundView = new View(context);
	}
	
	public void setAdapter(ScrollingGridAdapter gridAdapter) {
		adapter = gridAdapter;
		resetGrid();
	}
	
	private void resetGrid() {
		removeAllViews();
		viewCache.removeAllElements();
		visibleViews.clear();
		keyRowCount = 0;
		// Without an adapter, the background fills the parent. With one, it spans getTotalWidth
		// and rowCount times cellHeight; for example, 50 rows of 40 give 2000 pixels.
		if (adapter == null) backgroundView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		else backgroundView.setLayoutParams(new FrameLayout.LayoutParams(adapter.getTotalWidth(), adapter.getRowCount() * adapter.getCellHeight()));
		addView(backgroundView);
	}

	public void onCustomScrollChanged(final int l, final int t, int oldl, int oldt, final int containerWidth, final int containerHeight) {
		// The update is deferred to the UI queue. The right and bottom edges are inclusive, so a
		// 300-wide view at l=0 covers x from 0 to 299.
		post(new Runnable() {
			public void run() {
				updateViewableArea(l, t, t + containerHeight - 1, l + containerWidth - 1);
			}
		});
	}
	
	private void updateViewableArea(int leftPos, int topPos, int bottomPos, int rightPos) {
		if (adapter == null || bottomPos < topPos | rightPos < leftPos) return;
		// Rekeys before any lookup so the stored keys and the getCellKey calls below use the same
		// stride.
		growKeyRowCount();
		
		int cellHeight = adapter.getCellHeight();
		int startColumn = adapter.getColumnAtPos(leftPos);
		int endColumn = adapter.getColumnAtPos(rightPos);
		// Example: cellHeight 100, topPos 250 and bottomPos 649 give rows 2 to 6. endRow is
		// clamped to the last row, so with no rows the loop does not run.
		int startRow = Math.max(topPos / cellHeight, 0);
		int endRow = Math.min(bottomPos / cellHeight, adapter.getRowCount() - 1);
		SparseArray<View> newVisibleViews = new SparseArray<View>();
		ArrayList<cell> needViews = new ArrayList<GridView.cell>();
		
		for (int row = startRow; row <= endRow; row++) {
			for (int col = startColumn; col <= endColumn; col++) {
				int cellId = getCellKey(row, col);
				View cellView = visibleViews.get(cellId);
				if (cellView == null) needViews.add(new cell(row, col));
				else {
					// Removing each kept cell leaves only the views that left the area in
					// visibleViews, for the recycle loop below.
					visibleViews.remove(cellId);
					newVisibleViews.append(cellId, cellView);
				}
			}
		}
		
		// Views that scrolled out of the area go to the cache for reuse
		for (int i = 0; i < visibleViews.size(); i++) {
			View oldView = visibleViews.valueAt(i);
			viewCache.push(oldView);
			removeView(oldView);
		}
		
		for (cell needCell : needViews) {
			View cellView = null;
			if (viewCache.size() > 0) cellView = viewCache.pop();
			// A popped view may come from any former cell, so the adapter must rebind it; the view
			// it returns is the one added.
			cellView = adapter.getView(needCell.row, needCell.col, cellView, this);
			LayoutParams lp = new LayoutParams(adapter.getCellWidth(needCell.col), cellHeight);
			lp.leftMargin = adapter.getColumnOffset(needCell.col);
			lp.topMargin = needCell.row * cellHeight;
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			addView(cellView, lp);
			newVisibleViews.put(getCellKey(needCell.row, needCell.col), cellView);
		}
		
		visibleViews = newVisibleViews;
		forceLayout();
	}
	
	private int getCellKey(int row, int col) {
		// The key is column-major. With 10 rows, row 3 column 2 gives 23, and the two getters
		// below recover row 3 and column 2. Keys depend on keyRowCount, not the current row count.
		return ((keyRowCount * col) + row);
	}
	
	private int getRowFromCellKey(int cellKey) {
		return (cellKey % keyRowCount);
	}
	
	private int getColFromCellKey(int cellKey) {
		return (int) Math.floor((double) cellKey / keyRowCount);
	}
	
	private void growKeyRowCount() {
		int rowCount = adapter.getRowCount();
		// The stride never shrinks, so existing keys stay decodable when the row count drops.
		if (rowCount <= keyRowCount) return;
		SparseArray<View> rekeyed = new SparseArray<View>();
		for (int i = 0; i < visibleViews.size(); i++) {
			int cellKey = visibleViews.keyAt(i);
			// Each old key is split with the old stride and rebuilt with the new one. Key 23 under
			// 10 rows is row 3 column 2, which becomes 43 with 20 rows; this keeps row 12 column 0
			// from sharing key 12 with row 2 column 1.
			rekeyed.put((rowCount * getColFromCellKey(cellKey)) + getRowFromCellKey(cellKey), visibleViews.valueAt(i));
		}
		visibleViews = rekeyed;
		keyRowCount = rowCount;
	}
	
	/**
	 * Needs an adapter set, because adapter is read without a check. Rows and columns are
	 * recovered from the stored keys, so only the cells currently shown are rebound and
	 * repositioned.
	 */
	public void invalidateAllCells() {
		int cellHeight = adapter.getCellHeight();
		for (int i = 0; i < visibleViews.size(); i++) {
			int cellKey = visibleViews.keyAt(i);
			View cellView = visibleViews.valueAt(i);
			int row = getRowFromCellKey(cellKey);
			int col = getColFromCellKey(cellKey);
			cellView = adapter.getView(row, col, cellView, this);
			LayoutParams lp = new LayoutParams(adapter.getCellWidth(col), cellHeight);
			lp.leftMargin = adapter.getColumnOffset(col);
			lp.topMargin = row * cellHeight;
			lp.gravity = Gravity.TOP | Gravity.LEFT;
			cellView.setLayoutParams(lp);
		}
		
		backgroundView.setLayoutParams(new FrameLayout.LayoutParams(adapter.getTotalWidth(), adapter.getRowCount() * adapter.getCellHeight()));
	}

	/**
	 * Row and column of a cell that still needs a view during one updateViewableArea pass.
	 */
	private static class cell {
		public int row;
		public int col;
		
		public cell(int row, int col) {
			this.row = row;
			this.col = col;
		}
	}

}
