/*
 * Describes a grid for GridView: row count, one uniform cell height, per-column widths and
 * offsets, a mapping from an x position to a column, and a view for each cell.
 */
package com.brivitra.haiku.android.gridview;

import android.view.View;
import android.view.ViewGroup;

public abstract class ScrollingGridAdapter {

	public abstract int getRowCount();
	public abstract int getColumnCount();
	
	public abstract int getCellHeight();
	public abstract int getCellWidth(int col);
	public abstract int getColumnOffset(int col);
	public abstract int getColumnAtPos(int leftPos);
	
	public abstract int getTotalWidth();
	
	public abstract View getView(int row, int col, View convertView, ViewGroup parent);

}
