/*
 * Wraps another RecyclerView adapter and hands its base class two fixed views, given at
 * construction, as extra rows each wrapped in a plain holder.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderFooterAdapter<A extends RecyclerView.Adapter> extends HeaderFooterAdapter2<A> {

    private View headerView;
    private final View footerView;

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(final ViewGroup parent) {
        return new WrapperViewHolder(getHeaderView());
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(final ViewGroup parent) {
        return new WrapperViewHolder(getFooterView());
    }

    /**
     * RecyclerView.ViewHolder is abstract, so this subclass exists only to hold an already built
     * view.
     */
    private static class WrapperViewHolder extends RecyclerView.ViewHolder {
        public WrapperViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public View getHeaderView() {
        return this.headerView;
    }

    public View getFooterView() {
        return this.footerView;
    }

    /**
     * The views arrive complete from the caller, so there is nothing to bind.
     */
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    @Override
    protected boolean hasFooter() {
        return this.headerView != null;
    }

    @Override
    protected boolean hasHeader() {
        return this.footerView != null;
    }

    /**
     * The wrapped adapter goes to the base class; either view may be null.
     */
    public HeaderFooterAdapter(final A wrapped, final View footer, final View header){
        super(wrapped);
        this.footerView = footer;
        this.headerView = header;
    }
}
