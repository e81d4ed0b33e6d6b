/*
 * Shows a list of Configuration2 entries, one ConfigurationViewHolder row for each. Tapping a row
 * passes that configuration to the listener's showEnvironments.
 */
package com.brivitra.haiku.android.configuration.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.config.Configuration2;

import com.brivitra.haiku.android.LayoutResources;
import com.brivitra.haiku.android.configuration.ConfigurationListener;

import java.util.List;

public class ConfigurationAdapter extends RecyclerView.Adapter<ConfigurationViewHolder> {
    /**
     * The list is kept by reference, and getItemCount reads its current size.
     */
    private final List<Configuration2> items;
    private final ConfigurationListener listener;

    public ConfigurationAdapter(List<Configuration2> items, ConfigurationListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ConfigurationViewHolder holder, int position) {
        // The position is passed so the first row can hide its divider.
        holder.bind(items.get(position), position);
        holder.bindClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so a row
                // that has since moved still reports its current item.
                listener.showEnvironments(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public ConfigurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ConfigurationViewHolder(inflater.inflate(LayoutResources.configurationListItem, parent, false));
    }
}
