/*
 * Holds the section header label of one row, found by id once in the constructor. A missing id
 * leaves it null, and a non-TextView makes construction throw.
 */
package com.brivitra.clinical.bpa.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bpa.BpaViewIds;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView headerLabel;

    public HeaderViewHolder(View view) {
        super(view);
        View label = view.findViewById(BpaViewIds.header_label);
        this.headerLabel = (TextView)label;
    }

    public final TextView getHeaderLabel() {
        return this.headerLabel;
    }
}
