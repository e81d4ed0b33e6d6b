/*
 * Adapts the filter screen's list to a row widget, in one of two shapes: a row per category of a
 * FilterCategories source, or a row per string value under one fixed category. The only
 * constructor is private, so each adapter is one of the two anonymous subclasses built by the
 * factories. Each kind supplies getCategory, getCount and getItem. getView then inflates or reuses
 * a row, casts its root to ItemBinder, and binds it to getCategory(position) and the position.
 */
package com.brivitra.haiku.android.infrastructure.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for the filter screen: each row is inflated from a layout whose root view is an
 * {@link ItemBinder}, and is bound to its category and position.
 */
public abstract class ItemListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The root view of this layout must implement ItemBinder, since getView casts every row to it.
     */
    private final int layoutId;

    private ItemListAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract FilterCategory getCategory(int position);

    /**
     * One row per category of the source.
     */
    public static ItemListAdapter createFromSource(Context context, int layoutId, final FilterCategories source) {
        return new ItemListAdapter(context, layoutId) {
            @Override
            protected FilterCategory getCategory(int position) {
                return source.getCategory(position);
            }

            @Override
            public int getCount() {
                return source.size();
            }

            @Override
            public Object getItem(int position) {
                return source.getCategory(position);
            }
        };
    }

    /**
     * One row per value of the given category.
     */
    public static ItemListAdapter createWithItems(Context context, int layoutId, final List<String> items, final FilterCategory category) {
        // Every row here binds the same category, so the binder tells the values apart only by
        // position. For items ["a", "b", "c"], row 2 gets (category, 2) and getItem(2) is "c".
        return new ItemListAdapter(context, layoutId) {
            @Override
            protected FilterCategory getCategory(int position) {
                return category;
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows its last binding, so it is bound again on every call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
        ((ItemBinder) view).bind(getCategory(position), position);
        return view;
    }
}
