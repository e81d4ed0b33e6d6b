package com.brivitra.schedule.filters.status;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.schedule.R;

/**
 * Holds the views of a status filter section row.
 */
public final class StatusSectionViewHolder extends RecyclerView.ViewHolder {

    private final CardView cardView;
    private final ImageView chevronView;
    private final TextView descriptionText;
    private final CheckBox checkBox;

    /**
     * Looks up the views of the section row.
     *
     * @param itemView the root view of the section row
     */
    public StatusSectionViewHolder(final View itemView) {
        super(itemView);
        // The views are looked up once per holder so binding does not repeat findViewById. An ID
        // missing from the row layout leaves the matching getter returning null.
        this.cardView = itemView.findViewById(R.id.section_card_view);
        this.chevronView = itemView.findViewById(R.id.section_chevron);
        this.descriptionText = itemView.findViewById(R.id.description_text);
        this.checkBox = itemView.findViewById(R.id.selected_checkbox);
    }

    public CardView getCardView() {
        return cardView;
    }

    public ImageView getChevronView() {
        return chevronView;
    }

    public TextView getDescriptionText() {
        return descriptionText;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
