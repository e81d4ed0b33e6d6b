/*
 * An abstract RecyclerView adapter whose subclasses report, for each adapter position, whether
 * that item is sticky.
 */
package com.brivitra.haiku.android.infrastructure.stickyheaders;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderAdapter<ViewHolderType extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<ViewHolderType> {
    public abstract boolean isStickyPosition(int position);
}
