/*
 * Holds the six child views of one follow-up action row so they can be bound without repeated
 * lookups. The constructor finds each child by id once and casts it to the widget type the row
 * needs. The getters return those same references. An id absent from the row gives a null field. A
 * view of another class makes the constructor throw ClassCastException.
 */
package com.brivitra.clinical.bpa.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import app.bpa.BpaViewIds;

public final class ActionViewHolder extends RecyclerView.ViewHolder {
    private final TextView detailLabel;
    private final TextView disclaimerLabel;
    private final ImageView actionIcon;
    private final TextView titleLabel;
    private final AppCompatButton negativeButton;
    private final AppCompatButton positiveButton;

    /**
     * The view must be the inflated action row. Its layout has to supply an ImageView, two
     * TextViews for title and detail, a disclaimer TextView and two AppCompatButtons under these
     * ids.
     */
    public ActionViewHolder(View view) {
        super(view);
        View child = view.findViewById(BpaViewIds.action_icon);
        this.actionIcon = (ImageView)child;
        child = view.findViewById(BpaViewIds.action_title_label);
        this.titleLabel = (TextView)child;
        child = view.findViewById(BpaViewIds.action_detail_label);
        this.detailLabel = (TextView)child;
        child = view.findViewById(BpaViewIds.action_disclaimer_label);
        this.disclaimerLabel = (TextView)child;
        child = view.findViewById(BpaViewIds.positive_action_button);
        this.positiveButton = (AppCompatButton)child;
        child = view.findViewById(BpaViewIds.negative_action_button);
        this.negativeButton = (AppCompatButton)child;
    }


    public final TextView getDetailLabel() {
        return this.detailLabel;
    }

    public final TextView getDisclaimerLabel() {
        return this.disclaimerLabel;
    }

    public final ImageView getActionIcon() {
        return this.actionIcon;
    }

    public final TextView getTitleLabel() {
        return this.titleLabel;
    }

    public final AppCompatButton getNegativeButton() {
        return this.negativeButton;
    }

    public final AppCompatButton getPositiveButton() {
        return this.positiveButton;
    }
}
