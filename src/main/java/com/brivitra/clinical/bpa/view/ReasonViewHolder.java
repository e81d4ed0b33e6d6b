/*
 * Keeps the button of one reason row so the adapter can bind it without looking it up again.
 */
package com.brivitra.clinical.bpa.view;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.bpa.BpaViewIds;

/**
 * One quick-button acknowledgement reason.
 */
public final class ReasonViewHolder extends RecyclerView.ViewHolder {
    private final Button button;

    public ReasonViewHolder(View itemView) {
        super(itemView);
        // Looked up once, when the holder is created; it is null if the row layout lacks that ID.
        this.button = itemView.findViewById(BpaViewIds.reason_button);
    }

    public Button getButton() {
        return button;
    }
}
