package com.brivitra.clinical.clinicalreview.gridview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Geometry and cell views for one GridView. Rows share one height while columns may vary in width.
 * getCellView receives views the grid removed, and its result is added at the cell's position.
 */
public abstract class GridSection {

    /**
     * Height of one row in this grid section
     * @return the height in pixels
     */
    public abstract int rowHeight();

    /**
     * Width for this column
     * @param column the column index
     * @return the width in pixels
     */
    public abstract int cellWidth(int column);

    /**
     * Column containing the given x position
     * @param x x position
     * @return column index
     */
    public abstract int columnForX(int x);

    /**
     * Position of start of column
     * @param column column index
     * @return x position
     */
    public abstract int cellLeft(int column);

    /**
     * Total rows
     * @return number of rows
     */
    public abstract int rowCount();

    /**
     * Total width
     * @return width in pixels
     */
    public abstract int totalWidth();

    /**
     * View for the given cell, reusing previousView when it is not null
     */
    public abstract View getCellView(int row,int column,View previousView,ViewGroup parent);
}
