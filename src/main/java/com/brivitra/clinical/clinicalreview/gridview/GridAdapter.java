/*
 * A grid adapter whose base methods return zero sizes and null views; the real values come from
 * overriding them. It exposes three GridSection views (row headers, column headers and body
 * items), and each answers section-level questions by calling the matching adapter method.
 * toggle() flips a flag that the base methods don't read and that overriding methods can use.
 */
package com.brivitra.clinical.clinicalreview.gridview;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class GridAdapter {

    /**
     * Flipped by toggle(); none of the base methods here read it.
     */
    protected boolean toggled;

    /**
     * Each section holds only a weak reference to this adapter, so the adapter must stay strongly
     * reachable while a grid uses the section.
     */
    public final GridSection rowHeaders = new RowHeaderSection(this);
    public final GridSection columnHeaders = new HeaderSection(this);
    public final GridSection items = new ItemSection(this);

    public void toggle() {
        toggled = !toggled;
    }

    /**
     * Default maps every x to column 0.
     */
    public int columnAt(int x){
        return 0;
    }

    public int getHeaderHeight(){
        return 0;
    }

    public View getHeaderView(int position, View reuseView, ViewGroup parent){
        return null;
    }

    /**
     * Left edge, in pixels, of the given column; shared by the column headers and the body, so the
     * two stay aligned.
     */
    public int columnOffset(int column){
        return 0;
    }

    public int columnWidth(int column){
        return 0;
    }

    public View getItemView(int row, int column, View reuseView, ViewGroup parent){
        return null;
    }

    /**
     * The default of zero rows leaves both the row headers and the body empty.
     */
    public int getRowCount(){
        return 0;
    }

    public View getRowHeaderView(int position, View reuseView, ViewGroup parent){
        return null;
    }

    public int getRowHeaderWidth(){
        return 0;
    }

    public int getRowHeight(){
        return 0;
    }

    public int getTotalWidth(){
        return 0;
    }

    /**
     * Column headers as a single row, using the header height and the same column widths and
     * offsets as the body.
     */
    private static class HeaderSection extends GridSection {

        WeakReference<GridAdapter> adapterRef;

        public HeaderSection(GridAdapter adapter) {
            this.adapterRef = new WeakReference<GridAdapter>(adapter);
        }

        @Override
        public int rowHeight() {
            return adapterRef.get().getHeaderHeight();
        }

        @Override
        public int cellWidth(int position) {
            return adapterRef.get().columnWidth(position);
        }

        @Override
        public int columnForX(int x) {
            return adapterRef.get().columnAt(x);
        }

        @Override
        public int cellLeft(int position) {
            return adapterRef.get().columnOffset(position);
        }

        @Override
        public int rowCount() {
            // Exactly one row of headers.
            return 1;
        }

        @Override
        public int totalWidth() {
            return adapterRef.get().getTotalWidth();
        }

        @Override
        public View getCellView(int row, int column, View reuseView, ViewGroup parent) {
            // Only the column picks the header; row is always 0 here and is ignored.
            return adapterRef.get().getHeaderView(column, reuseView, parent);
        }

    }

    /**
     * Row headers as a single column whose width is getRowHeaderWidth. Rows have the same height
     * as body rows, so headers line up with their rows.
     */
    private static class RowHeaderSection extends GridSection {

        WeakReference<GridAdapter> adapterRef;

        public RowHeaderSection(GridAdapter adapter) {
            this.adapterRef = new WeakReference<GridAdapter>(adapter);
        }

        @Override
        public int rowHeight() {
            return adapterRef.get().getRowHeight();
        }

        @Override
        public int cellWidth(int column) {
            // Every column gets the row header width; the index is ignored.
            return adapterRef.get().getRowHeaderWidth();
        }

        @Override
        public int columnForX(int x) {
            // Any x falls in column 0, so the visible range always covers just that one column.
            return 0;
        }

        @Override
        public int cellLeft(int position) {
            return 0;
        }

        @Override
        public int rowCount() {
            return adapterRef.get().getRowCount();
        }

        @Override
        public int totalWidth() {
            return adapterRef.get().getRowHeaderWidth();
        }

        @Override
        public View getCellView(int row, int column, View reuseView, ViewGroup parent) {
            // Only the row picks the header; the column is ignored.
            return adapterRef.get().getRowHeaderView(row, reuseView, parent);
        }
    }

    /**
     * Body cells, with rows and row height from the adapter and columns laid out exactly as in the
     * column header section.
     */
    private static class ItemSection extends GridSection {

        WeakReference<GridAdapter> adapterRef;

        public ItemSection(GridAdapter adapter) {
            this.adapterRef = new WeakReference<GridAdapter>(adapter);
        }

        @Override
        public int rowHeight() {
            return adapterRef.get().getRowHeight();
        }

        @Override
        public int cellWidth(int column) {
            return adapterRef.get().columnWidth(column);
        }

        @Override
        public int columnForX(int x) {
            return adapterRef.get().columnAt(x);
        }

        @Override
        public int cellLeft(int column) {
            return adapterRef.get().columnOffset(column);
        }

        @Override
        public int rowCount() {
            return adapterRef.get().getRowCount();
        }

        @Override
        public int totalWidth() {
            return adapterRef.get().getTotalWidth();
        }

        @Override
        public View getCellView(int row, int column, View reuseView, ViewGroup parent) {
            return adapterRef.get().getItemView(row, column, reuseView, parent);
        }

    }



}
