/*
 * Maps RecyclerView positions onto a wrapped adapter, leaving room for one optional header row and
 * one optional footer row. It reserves view types Integer.MIN_VALUE and MIN_VALUE + 1 and item IDs
 * Long.MIN_VALUE and MIN_VALUE + 1 for those rows. Subclasses answer hasHeader and hasFooter and
 * create and bind the two rows; every other position is shifted down by one when a header exists
 * and then delegated. The wrapped adapter must avoid the reserved view types and IDs, which
 * getItemViewType and onBindViewHolder enforce by throwing.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps an adapter and adds an optional header row before and footer row after its items.
 */
public abstract class HeaderFooterAdapter2<A extends RecyclerView.Adapter> extends RecyclerView.Adapter {
    private final A wrappedAdapter;

    /**
     * Rechecked on every count and position lookup, so the answer must match what RecyclerView was
     * last notified of.
     */
    protected abstract boolean hasHeader();

    protected abstract boolean hasFooter();

    protected abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    protected abstract void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder);

    protected abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    protected abstract void bindFooterViewHolder(RecyclerView.ViewHolder viewHolder);

    public HeaderFooterAdapter2(A wrapped) {
        wrappedAdapter = wrapped;
        // Stable IDs mirror the wrapped adapter's setting.
        setHasStableIds(wrapped.hasStableIds());
    }

    private A getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public int getItemCount() {
        // E.g. 3 wrapped items with a header and a footer give 5 rows: header at 0, items at 1 to
        // 3, footer at 4.
        int itemCount = getWrappedAdapter().getItemCount();

        if (hasHeader()) {
            itemCount += 1;
        }

        if (hasFooter()) {
            itemCount += 1;
        }

        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return Integer.MIN_VALUE;
        }

        // The footer sits just past the last wrapped item, which is position 4 in that example.
        if (position == getWrappedAdapter().getItemCount() + (hasHeader() ? 1 : 0) && hasFooter()) {
            return Integer.MIN_VALUE + 1;
        }

        // decrement the position
        int adjustedPosition;
        if (hasHeader()) {
            adjustedPosition = position - 1;
        } else {
            adjustedPosition = position;
        }

        if (getWrappedAdapter().getItemViewType(adjustedPosition) == Integer.MIN_VALUE ||
                getWrappedAdapter().getItemViewType(adjustedPosition) == Integer.MIN_VALUE + 1) {

            throw new IllegalStateException("Enclosed adapter uses restricted item view type: " + getWrappedAdapter().getItemViewType(adjustedPosition));
        }

        return getWrappedAdapter().getItemViewType(adjustedPosition);
    }

    @Override
    public long getItemId(int position) {
        if (hasHeader() && position == 0) {
            return Long.MIN_VALUE;
        }

        // This is the same footer position as in getItemViewType, since getItemCount() - 1 equals
        // the wrapped count plus the header offset when a footer exists.
        if (hasFooter() && position == getItemCount() - 1) {
            return Long.MIN_VALUE + 1;
        }

        // decrement the position
        int adjustedPosition;
        if (hasHeader()) {
            adjustedPosition = position - 1;
        } else {
            adjustedPosition = position;
        }

        return getWrappedAdapter().getItemId(adjustedPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's view type rather than the position.
        if (holder.getItemViewType() == Integer.MIN_VALUE) {
            bindHeaderViewHolder(holder);
        } else if (holder.getItemViewType() == Integer.MIN_VALUE + 1) {
            bindFooterViewHolder(holder);
        } else {
            long id = getWrappedAdapter().getItemId(position - (hasHeader() ? 1 : 0));

            // A wrapped ID equal to a reserved one is rejected only when the matching header or
            // footer is shown.
            if (hasHeader() && id == Long.MIN_VALUE) {
                throw new IllegalStateException("Enclosed adapter cannot have header and item with ID -9223372036854775808");
            }

            if (hasFooter() && id == Long.MIN_VALUE + 1) {
                throw new IllegalStateException("Enclosed adapter cannot have footer and item with ID -9223372036854775807");
            }

            // decrement the position
            int wrappedPosition;
            if (hasHeader()) {
                wrappedPosition = position - 1;
            } else {
                wrappedPosition = position;
            }

            getWrappedAdapter().onBindViewHolder(holder, wrappedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            return createHeaderViewHolder(parent);
        } else if (viewType == Integer.MIN_VALUE + 1) {
            return createFooterViewHolder(parent);
        } else {
            return getWrappedAdapter().onCreateViewHolder(parent, viewType);
        }
    }
}
