/*
 * Wraps an adapter through HeaderFooterAdapter, passing null and the given layout, and reports the
 * extra footer row only while it is marked selected.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SelectableHolder<A extends RecyclerView.Adapter> extends HeaderFooterAdapter<A> {
    private boolean selected;

    public SelectableHolder(A adapter, View layout) {
        super(adapter, null, layout);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    protected boolean hasFooter() {
        // Both conditions must hold; setSelected only stores the flag, so callers must refresh the
        // adapter for the footer to appear or disappear.
        return super.hasFooter() && selected;
    }
}
