/*
 * Holds the three text views of a read-only action row: label, title and detail. The constructor
 * looks each up by id once and casts it to TextView, and the getters return those references. A
 * missing id leaves the field null. A view of another class makes construction throw
 * ClassCastException.
 */
package com.brivitra.clinical.bpa.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bpa.BpaViewIds;

public final class TextActionViewHolder extends RecyclerView.ViewHolder {

    private final TextView textActionLabel;
    private final TextView textActionTitle;
    private final TextView textActionDetail;

    public TextActionViewHolder(View view) {
        super(view);
        View child = view.findViewById(BpaViewIds.text_action_label_label);
        this.textActionLabel = (TextView)child;
        child = view.findViewById(BpaViewIds.text_action_title_label);
        this.textActionTitle = (TextView)child;
        child = view.findViewById(BpaViewIds.text_action_detail_label);
        this.textActionDetail = (TextView)child;
    }


    public final TextView getTextActionDetail() {
        return this.textActionDetail;
    }

    public final TextView getTextActionLabel() {
        return this.textActionLabel;
    }

    public final TextView getTextActionTitle() {
        return this.textActionTitle;
    }
}
