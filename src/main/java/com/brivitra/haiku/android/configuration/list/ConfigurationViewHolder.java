/*
 * Shows a ConfigNode's name and description in one list row, with a divider and a click listener
 * that the adapters set.
 */
package com.brivitra.haiku.android.configuration.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.ConfigNode;

import com.brivitra.haiku.android.ViewIds;

public class ConfigurationViewHolder extends RecyclerView.ViewHolder {
    private final View root;
    private final View divider;
    private final TextView titleView;
    private final TextView descriptionView;

    public ConfigurationViewHolder(View itemView) {
        super(itemView);
        this.root = itemView;
        this.divider = root.findViewById(ViewIds.divider);
        this.titleView = root.findViewById(ViewIds.title);
        this.descriptionView = root.findViewById(ViewIds.description);
    }

    /**
     * Listens on the whole row, not just a child view.
     */
    public final void bindClickListener(View.OnClickListener listener) {
        root.setOnClickListener(listener);
    }

    public final void bind(ConfigNode item, int position) {
        titleView.setText(item.getName());
        descriptionView.setText(item.getDescription());
        // The divider is hidden only at position 0. Both visibilities are set because holders get
        // reused at other positions.
        divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }
}
