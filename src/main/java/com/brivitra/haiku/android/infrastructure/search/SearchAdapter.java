/*
 * A RecyclerView adapter that shows searchable items as rows and can add one extra row: a
 * no-results row, a loading footer while more results can be fetched, or an end-of-list hint.
 * getItemCount and getItemViewType derive the row layout from the same state (items, searchText,
 * hasMore, suppressHint). onCreateViewHolder inflates a layout for each type, and onBindViewHolder
 * hands item rows and message rows to bindItem. Subclasses can replace createItemViewHolder, and
 * the owner sets hasMore after each page of results.
 */
package com.brivitra.haiku.android.infrastructure.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.core.SearchableItem;
import com.brivitra.haiku.android.AttrIds;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;

import java.util.List;
import design.branding.themes.ColorCompat;

public abstract class SearchAdapter<T extends SearchableItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener<T extends SearchableItem> {
        void onItemClick(T item, int position);
    }

    /**
     * Item rows and message rows both use this holder. bindItem uses titleView without a null
     * check, so every layout bound through it needs a text1 view; the subtitle and icon views may
     * be absent.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        protected ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
            subtitleView = (TextView) itemView.findViewById(android.R.id.text2);
            if (subtitleView != null)
                subtitleView.setAlpha(0.54f);
            iconView = (ImageView) itemView.findViewById(ViewIds.selectedIcon);
        }

        protected ImageView iconView;
        protected TextView titleView;
        protected TextView subtitleView;
        public SearchableItem item;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    private String searchText;
    protected List<T> items;
    protected final Context context;
    protected final OnItemClickListener<T> listener;
    protected boolean highlightSelected;
    private T selectedItem;
    private boolean suppressHint;
    /**
     * Public so the owner can flag that another page exists. getItemCount and getItemViewType read
     * it to add the loading footer at position items.size().
     */
    public boolean hasMore;

    public SearchAdapter(Context context, List<T> items, OnItemClickListener<T> listener, boolean highlightSelected, T selectedItem, boolean suppressHint) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.highlightSelected = highlightSelected;
        this.selectedItem = selectedItem;
        this.suppressHint = suppressHint;
    }

    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(LayoutIds.searchItem, parent, false);
        return new ItemViewHolder(itemView);
    }

    public T getSelectedItem() {
        return selectedItem;
    }

    protected void hideIcon(ItemViewHolder holder) {
        if (holder.iconView != null)
            holder.iconView.setVisibility(View.GONE);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * This does not refresh the list, so a change to the no-results or hint row shows only after
     * the next notify, such as the one in setItems.
     */
    public void setSearchText(String text) {
        this.searchText = text;
    }

    public void setSelectedItem(T item) {
        this.selectedItem = item;
    }

    /**
     * Example: 5 items, non-empty search text, hasMore false and suppressHint false give 6 rows,
     * the sixth being the end hint. With hasMore true there are still 6 rows, the sixth being the
     * loading footer. With empty search text and hasMore false there are 5.
     */
    @Override
    public int getItemCount() {
        if(items == null)
            return 0;

        if(items.isEmpty() && !TextUtils.isEmpty(searchText))
            return 1;// show no results

        boolean footer = !TextUtils.isEmpty(searchText) && !hasMore && !suppressHint;
        return items.size() + (hasMore || footer ? 1 : 0);
    }

    // 1 = item, 2 = loading footer, 3 = no results, 4 = end-of-list hint
    @Override
    public int getItemViewType(int position) {
        // With an empty list and search text, getItemCount returns one row, the no-results row.
        if (items.isEmpty() && !TextUtils.isEmpty(searchText)) {
            return 3;
        }
        // The extra row sits at position items.size(). It is the loading footer while hasMore
        // holds, and otherwise the end hint, which getItemCount adds only with search text and
        // suppressHint off.
        if (position == items.size()) {
            return hasMore ? 2 : 4;
        }
        // caller is responsible for overriding getItemViewType if they want to show something else
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = this.getItemViewType(position);

        switch(type) {
            case 1: {
                T item = SearchAdapter.this.getItem(position);
                this.bindItem((ItemViewHolder)holder, item, 1);
                break;
            }
            case 3:
            case 4: {
                // Message rows pass a null item and their own type, so bindItem picks the text to
                // show.
                this.bindItem((ItemViewHolder)holder, null, this.getItemViewType(position));
                break;
            }
            case 2:
                break;
            default: {
                throw new IllegalArgumentException("Invalid type");
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch(viewType) {
            case 1:
                return this.createItemViewHolder(parent);
            // Both message types share one layout and ItemViewHolder, so bindItem can write into
            // its title view.
            case 3:
            case 4: {
                View itemView = LayoutInflater.from(context).inflate(LayoutIds.searchMessageItem, parent, false);
                return new ItemViewHolder(itemView);
            }
            case 2: {
                View footerView = LayoutInflater.from(context).inflate(LayoutIds.searchFooter, parent, false);
                return new FooterViewHolder(footerView);
            }
            default: throw new IllegalArgumentException("Invalid type");
        }
    }

    protected void showSelectedIcon(ItemViewHolder holder) {
        if (holder.iconView == null)
            return;
        holder.iconView.setVisibility(View.VISIBLE);
        // A result of 0 is taken as an unresolved theme attribute, and the color resource is used
        // instead.
        int tintColor = ColorCompat.resolveColor(context, AttrIds.selectedIconColor);
        if (tintColor == 0)
            tintColor = context.getResources().getColor(ColorResources.defaultSelectedIconColor);
        holder.iconView.setColorFilter(tintColor);
    }

    protected void bindItem(ItemViewHolder holder, final T item, int type) {
        // Message rows return before any icon or click listener is set. A null item with type 4
        // gets the end hint; any other null item, or type 3, gets the no-results text.
        if(item == null && type == 4) {
            holder.titleView.setText(StringIds.searchEndHint);
            return;
        }
        if(item == null || type == 3) {
            // show no results
            holder.titleView.setText(StringIds.noResults);
            return;
        }
        // The icon shows only when highlighting is on and the item equals the selected one.
        // Otherwise it is hidden, so a recycled row does not keep another item's icon.
        if(highlightSelected && item.equals(selectedItem)) {
            showSelectedIcon(holder);
        } else {
            hideIcon(holder);
        }
        holder.item = item;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so it
                // follows later insertions and moves. NO_POSITION means the row is being removed
                // or is not laid out yet, and the click is dropped.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                listener.onItemClick(getItem(position), position);
            }
        });

        // Example: title "Clinic", ID "42" and an empty subtitle show "Clinic" over "42". With
        // subtitle "North" the row shows "Clinic [42]" over "North".
        if(TextUtils.isEmpty(item.getSearchableItemSubtitle())) {
            holder.titleView.setText(item.getSearchableItemTitle());
            if (holder.subtitleView != null) {
                holder.subtitleView.setText(item.getSearchableItemID());
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
        } else {
            String info = item.getSearchableItemTitle() + " [" + item.getSearchableItemID() + "]";
            holder.titleView.setText(info);
            if(holder.subtitleView != null) {
                holder.subtitleView.setText(item.getSearchableItemSubtitle());
                holder.subtitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int indexOfItem(T item) {
        return items.indexOf(item);
    }

    /**
     * IDs equal positions, so they change whenever rows shift and do not identify items.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
