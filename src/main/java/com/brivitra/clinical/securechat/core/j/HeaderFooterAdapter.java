/*
 * Adapts a PagedModel for a RecyclerView and adds header and footer views around its items.
 * Adapter positions run headers first, then model items, then footers. Each lookup finds its
 * section from the current header count and model size. Header and footer rows get two reserved
 * view types that create a StatusSection holder, while model rows get their type, layout and
 * holder from the ViewFactory. While the adapter is attached, the model holds a DataObserver,
 * through which changes in model positions are shifted past the headers.
 */
package com.brivitra.clinical.securechat.core.j;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<Model extends PagedModel<ElementType>, ElementType>
        extends RecyclerView.Adapter<ElementViewHolder> {
    private ViewFactory<ElementType> viewFactory;
    private List<View> headerViews;
    private List<View> footerViews;
    private PagedModel<ElementType> model;
    private HeaderFooterAdapter.OnBindListener<ElementType> listener;
    private RecyclerView recyclerView;

    protected HeaderFooterAdapter(Model model, ViewFactory<ElementType> viewFactory) {
        this.setHasStableIds(false);
        headerViews = new ArrayList<>();
        footerViews = new ArrayList<>();
        this.model = model;
        this.viewFactory = viewFactory;
    }

    /**
     * Maps an index in the footer list to an adapter position; with 2 headers and 10 model items,
     * footer index 1 is position 13.
     */
    private int footerPosition(int position) {
        return headerViews.size() + model.getSize() + position;
    }

    private View getHeaderView(int position) {
        return headerViews.get(position);
    }

    private int toAdapterPosition(int modelPosition) {
        return modelPosition + headerViews.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < headerViews.size();
    }

    /**
     * Valid only once isHeaderPosition is false, since header positions also give a negative
     * difference here.
     */
    private boolean isModelPosition(int position) {
        return position - headerViews.size() < model.getSize();
    }

    /**
     * Inverse of footerPosition: with 2 headers and 10 items, position 13 gives footer index 1.
     */
    private View getFooterView(final int position) {
        return footerViews.get(position - headerViews.size() - model.getSize());
    }

    public int getFooterCount() {
        return footerViews.size();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public ElementType getModelItem(int position) {
        return model.getElement(position - headerViews.size());
    }

    @Override
    public void onBindViewHolder(ElementViewHolder holder, final int position) {
        // Header and footer holders receive the View itself as their item, which relies on the raw
        // ElementViewHolder type.
        if (this.isHeaderPosition(position)) {
            holder.bind(this.getHeaderView(position));
        } else if (this.isModelPosition(position)) {
            holder.bind(this.getModelItem(position));
            // The listener sees each model item after its holder is bound; header and footer rows
            // never reach it.
            if (listener != null) {
                listener.onBind(getModelItem(position));
            }
        } else {
            holder.bind(this.getFooterView(position));
        }

    }

    @Override
    public ElementViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        // Both reserved types come from header or footer rows, which need no layout from the
        // factory.
        if (viewType != Integer.MIN_VALUE && viewType != -2147483647) {
            if (viewFactory == null) {
                return null;
            } else {
                final int layoutResourceId = viewFactory.getLayoutResId(viewType);
                View hookView = LayoutInflater.from(view.getContext()).inflate(layoutResourceId, view, false);
                return viewFactory.createViewHolder(hookView, viewType);
            }
        } else {
            return new StatusSection(new FrameLayout(view.getContext(), null));
        }
    }

    public void removeFooterView(View footerView) {
        if (footerView == null || !footerViews.contains(footerView)) {
            return;
        }
        int position = footerViews.indexOf(footerView);
        if (position >= 0) {
            footerViews.remove(position);
            // The position is converted after removal and still gives the removed row's old
            // adapter position, because the headers and the model are unchanged.
            this.notifyItemRemoved(footerPosition(position));
        }
    }

    public void removeHeaderView(View headerView) {
        if (headerView == null || !headerViews.contains(headerView)) {
            return;
        }
        int position = headerViews.indexOf(headerView);
        if (position >= 0) {
            headerViews.remove(position);
            // Header indices equal adapter positions because headers start at position 0.
            this.notifyItemRemoved(position);
        }
    }

    /**
     * Get the current count of items in this adapter.
     *
     * @return the current number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return headerViews.size() + model.getSize() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.isHeaderPosition(position)) {
            return Integer.MIN_VALUE;
        } else if (this.isModelPosition(position)) {
            // The factory is asked with the model position, not the adapter position.
            int viewType = viewFactory.getItemViewType(position - headerViews.size());
            // A model type that equals a reserved header or footer type becomes 0, so that its row
            // is not built as a StatusSection.
            return viewType != Integer.MIN_VALUE && viewType != -2147483647 ? viewType : 0;
        } else {
            return -2147483647;
        }
    }

    /**
     * Called by RecyclerView when it starts observing this Adapter.
     * <p>
     * Keep in mind that same adapter may be observed by multiple RecyclerViews.
     *
     * @param recyclerView The RecyclerView instance which started observing this adapter.
     * @see #onDetachedFromRecyclerView(RecyclerView)
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only the most recently attached RecyclerView is kept, and DataObserver.scrollToPosition
        // uses it.
        this.recyclerView = recyclerView;
        // Each attach replaces the model's observer, so from then on the model reports to this
        // adapter.
        this.model.setObserver(new DataObserver());
    }

    /**
     * Called by RecyclerView when it stops observing this Adapter.
     *
     * @param recyclerView The RecyclerView instance which stopped observing this adapter.
     * @see #onAttachedToRecyclerView(RecyclerView)
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
        // After detach the model holds no observer until the next attach.
        this.model.clearObserver();
    }

    public void addFooterView(View footerView) {
        if (footerView == null || this.footerViews.contains(footerView)) {
            return;
        }
        footerViews.add(footerView);
        this.notifyItemInserted(footerPosition(footerViews.size() - 1));
    }

    public void addHeaderView(View headerView) {
        if (headerViews.contains(headerView)) {
            return;
        }
        // Each new header goes to index 0, so the last one added is shown first and the earlier
        // ones shift down by one.
        headerViews.add(0, headerView);
        this.notifyItemInserted(0);
    }

    public interface OnBindListener<ElementType> {

        void onBind(ElementType item);
    }

    /**
     * Takes change reports in model positions and adds the current header count; with 3 headers,
     * model position 5 becomes adapter position 8.
     */
    public class DataObserver {
        public void notifyItemChanged(int modelPosition) {
            HeaderFooterAdapter.this.notifyItemChanged(HeaderFooterAdapter.this.toAdapterPosition(modelPosition));
        }

        public void notifyItemRemoved(int modelPosition) {
            HeaderFooterAdapter.this.notifyItemRemoved(HeaderFooterAdapter.this.toAdapterPosition(modelPosition));
        }

        public void notifyItemInserted(int modelPosition) {
            HeaderFooterAdapter.this.notifyItemInserted(HeaderFooterAdapter.this.toAdapterPosition(modelPosition));
        }

        public void notifyDataChanged() {
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        public void scrollToPosition(int modelPosition) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(HeaderFooterAdapter.this.toAdapterPosition(modelPosition));
            }
        }

        public void notifyItemRangeRemoved(int modelPositionStart, final int rangeSize) {
            // Only the start is shifted, because a range size is the same in both coordinate
            // systems.
            HeaderFooterAdapter.this.notifyItemRangeRemoved(HeaderFooterAdapter.this.toAdapterPosition(modelPositionStart), rangeSize);
        }
    }
}
