/*
 * Spinner adapter that shows each item of a fixed list as one line of text, reusing recycled rows
 * for both the closed view and the drop-down.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SimpleListAdapter<T> extends BaseAdapter {
    private final List<T> items;
    private final Context context;

    public SimpleListAdapter(final Context context, List<T> items) {
        this.context = context;
        // Copies the caller's list, so later changes to it do not reach the adapter.
        this.items = new ArrayList<>(items);
    }

    private static void bindText(final View v, final String text) {
        // Accepts a layout whose root is a TextView or one holding a view with the
        // android.R.id.text1 id; anything else throws.
        final TextView l = v instanceof TextView ? (TextView) v : v.findViewById(android.R.id.text1);
        if (l == null) {
            throw new IllegalStateException("Could not find TextView layout in specified dropdown layout resource");
        } else {
            l.setText(text);
        }
    }

    protected int getDropDownLayout() {
        return android.R.layout.simple_spinner_dropdown_item;
    }

    protected String itemToString(final T item) {
        // A null item throws a NullPointerException here; subclasses override this for other text.
        return item.toString();
    }

    protected int getLayout() {
        return android.R.layout.simple_spinner_item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a slot rather than a particular item.
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        // A recycled convertView is rebound as is; it is inflated only when none is given, on the
        // assumption it came from the same layout.
        if (item == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            item = inflater.inflate(getLayout(), parent, false);
        }

        bindText(item, itemToString(getItem(position)));

        return item;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View item = convertView;

        if (item == null) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            item = inflater.inflate(getDropDownLayout(), parent, false);
        }

        bindText(item, itemToString(getItem(position)));

        return item;
    }
}
