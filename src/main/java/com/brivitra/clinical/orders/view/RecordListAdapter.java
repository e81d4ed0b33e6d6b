/*
 * Keeps the records of the latest search in one list and shows each as a one-line drop-down row
 * with its display name. setItems replaces the list and addRecords appends a further page; both
 * notify the attached view. The filter hands back the same list whatever was typed, so the rows
 * always match what the last search returned.
 */
package com.brivitra.clinical.orders.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.brivitra.core.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down rows of a record search field. The records come from a server search, so the filter
 * keeps them as they are instead of matching them against the typed text again.
 */
public class RecordListAdapter<T extends Record> extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    /**
     * Owned by the adapter and returned by the filter itself, so every change here shows up in the
     * drop-down.
     */
    private final ArrayList<T> items = new ArrayList<>();

    public RecordListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<? extends T> records, boolean hasMore) {
        items.clear();
        addRecords(records, hasMore);
    }

    public void addRecords(List<? extends T> records, boolean hasMore) {
        items.addAll(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the position, so IDs name different records after the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as-is and must be the TextView from this dropdown layout.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(getItem(position).getDisplayName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored: all items are returned, so typing never narrows the
                // rows.
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Choosing a row puts the record's display name into the text field.
                return ((Record) resultValue).getDisplayName();
            }
        };
    }
}
