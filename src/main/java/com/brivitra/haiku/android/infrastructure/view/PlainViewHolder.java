/*
 * Wraps a single item view in a RecyclerView holder with no extra binding state.
 */
package com.brivitra.haiku.android.infrastructure.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View view) {
        super(view);
    }
}
