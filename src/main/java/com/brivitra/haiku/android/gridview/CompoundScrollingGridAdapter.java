/*
 * Splits one grid description into three ScrollingGridAdapter views of it: a single-column row
 * header, a single-row column header and the data body. Subclasses override the zero or null
 * defaults here. Each inner adapter answers the ScrollingGridAdapter calls by forwarding them to
 * the matching method of this object through a weak reference. The row header maps every cell to
 * getRowHeaderView at getRowHeaderWidth. The column header uses getColumnHeaderView with the
 * shared column widths and offsets. The body combines the row count with the column metrics.
 */
package com.brivitra.haiku.android.gridview;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class CompoundScrollingGridAdapter {

	/**
	 * Only flipped by toggleRowHeaderExpanded here; it is protected, so a subclass can read it to
	 * change the row header's width or views.
	 */
	protected boolean rowHeaderExpanded;

	/**
	 * Built once per instance and final, so a GridView given one of these keeps reading from this
	 * object for as long as it holds it.
	 */
	public final ScrollingGridAdapter rowHeaderAdapter = new ResultRowHeaderAdapter(this);
	public final ScrollingGridAdapter columnHeaderAdapter = new ResultColumnHeaderAdapter(this);
	public final ScrollingGridAdapter gridDataAdapter = new ResultGridAdapter(this);


	public int getRowCount() {
		// With the default zero, every derived grid has no rows, so GridView sizes its background
		// to zero height and creates no cells.
		return 0;
	}

	public int getColumnCount() {
		return 0;
	}

	public int getColumnWidth(int col) {
		return 0;
	}

	public int getTotalWidth() {
		return 0;
	}

	public int getColumnOffset(int col) {
		return 0;
	}

	public int getRowHeight() {
		return 0;
	}

	public int getRowHeaderWidth() {
		return 0;
	}

	public int getColumnHeaderHeight() {
		return 0;
	}

	public View getRowHeaderView(int row, View convertView, ViewGroup parent) {
		return null;
	}

	public View getColumnHeaderView(int col, View convertView, ViewGroup parent) {
		return null;
	}

	public View getDataGridView(int row, int col, View convertView, ViewGroup parent) {
		return null;
	}

	public int getColumnAtPos(int position) {
		return 0;
	}

	public void toggleRowHeaderExpanded() {
		rowHeaderExpanded = !rowHeaderExpanded;
	}




	/**
	 * The inner adapter keeps only a weak reference, so it alone does not keep its owner alive;
	 * the owner holds strong references to it through the final fields.
	 */
	private static class ResultRowHeaderAdapter extends ScrollingGridAdapter {
		WeakReference<CompoundScrollingGridAdapter> adapter;

		public ResultRowHeaderAdapter(CompoundScrollingGridAdapter adapter) {
			this.adapter = new WeakReference<>(adapter);
		}

		@Override
		public int getRowCount() {
			return adapter.get().getRowCount();
		}

		@Override
		public int getColumnCount() {
			// Always one column, and getColumnAtPos and getColumnOffset return 0, so every row
			// header cell is placed at the left edge.
			return 1;
		}

		@Override
		public int getCellHeight() {
			return adapter.get().getRowHeight();
		}

		@Override
		public int getCellWidth(int col) {
			return adapter.get().getRowHeaderWidth();
		}

		@Override
		public View getView(int row, int col, View convertView, ViewGroup parent) {
			return adapter.get().getRowHeaderView(row, convertView, parent);
		}

		@Override
		public int getTotalWidth() {
			// The single column's width is also the whole width, so the header's background is
			// exactly one row header wide.
			return adapter.get().getRowHeaderWidth();
		}

		@Override
		public int getColumnAtPos(int position) {
			return 0;
		}

		@Override
		public int getColumnOffset(int col) {
			return 0;
		}
	}

	private static class ResultColumnHeaderAdapter extends ScrollingGridAdapter {
		WeakReference<CompoundScrollingGridAdapter> adapter;

		public ResultColumnHeaderAdapter(CompoundScrollingGridAdapter adapter) {
			this.adapter = new WeakReference<>(adapter);
		}

		@Override
		public int getRowCount() {
			// One row, so the header's height is one getColumnHeaderHeight. Only the column index
			// is forwarded to getColumnHeaderView, and the row index is dropped.
			return 1;
		}

		@Override
		public int getColumnCount() {
			return adapter.get().getColumnCount();
		}

		@Override
		public int getCellHeight() {
			return adapter.get().getColumnHeaderHeight();
		}

		@Override
		public int getCellWidth(int col) {
			return adapter.get().getColumnWidth(col);
		}

		@Override
		public View getView(int row, int col, View convertView, ViewGroup parent) {
			return adapter.get().getColumnHeaderView(col, convertView, parent);
		}

		@Override
		public int getTotalWidth() {
			return adapter.get().getTotalWidth();
		}

		@Override
		public int getColumnAtPos(int position) {
			return adapter.get().getColumnAtPos(position);
		}

		@Override
		public int getColumnOffset(int col) {
			return adapter.get().getColumnOffset(col);
		}
	}

	private static class ResultGridAdapter extends ScrollingGridAdapter {
		WeakReference<CompoundScrollingGridAdapter> adapter;

		public ResultGridAdapter(CompoundScrollingGridAdapter adapter) {
			this.adapter = new WeakReference<>(adapter);
		}

		@Override
		public int getRowCount() {
			return adapter.get().getRowCount();
		}

		@Override
		public int getColumnCount() {
			return adapter.get().getColumnCount();
		}

		@Override
		public int getCellHeight() {
			return adapter.get().getRowHeight();
		}

		@Override
		public int getCellWidth(int col) {
			return adapter.get().getColumnWidth(col);
		}

		@Override
		public View getView(int row, int col, View convertView, ViewGroup parent) {
			// Only the body adapter passes both indices through, so the owner's getDataGridView
			// sees the real row and column of each cell.
			return adapter.get().getDataGridView(row, col, convertView, parent);
		}

		@Override
		public int getTotalWidth() {
			return adapter.get().getTotalWidth();
		}

		@Override
		public int getColumnAtPos(int position) {
			return adapter.get().getColumnAtPos(position);
		}

		@Override
		public int getColumnOffset(int col) {
			return adapter.get().getColumnOffset(col);
		}

	}
}
