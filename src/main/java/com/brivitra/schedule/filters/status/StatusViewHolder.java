/*
 * View holder for one status row in the filter list. It finds the card, description text and
 * checkbox once, when the holder is constructed, so binding code reuses them through the getters
 * instead of repeating the lookups. The two color views, the schedule color layout and the extra
 * bar layout, are not kept directly; they are wrapped together in a BannerBorderBinder and reached
 * through getColorBars.
 */
package com.brivitra.schedule.filters.status;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.adapter.BannerBorderBinder;

public final class StatusViewHolder extends RecyclerView.ViewHolder {

    private final CardView cardView;

    private final TextView descriptionText;

    private final CheckBox selectedCheckBox;

    private final BannerBorderBinder colorBars;

    public final CardView getCardView() {
        return this.cardView;
    }

    public final TextView getDescriptionText() {
        return this.descriptionText;
    }

    public final BannerBorderBinder getColorBars() {
        return this.colorBars;
    }

    public final CheckBox getSelectedCheckBox() {
        return this.selectedCheckBox;
    }

    public StatusViewHolder(View itemView) {
        super(itemView);
        // The casts assume the row layout's views have these types; a view of another type throws
        // ClassCastException here.
        this.cardView = (CardView)itemView.findViewById(ScheduleViewIds.cardView);
        this.descriptionText = (TextView)itemView.findViewById(ScheduleViewIds.descriptionText);
        this.selectedCheckBox = (CheckBox)itemView.findViewById(ScheduleViewIds.selectedCheckbox);
        View scheduleColorLayout = itemView.findViewById(ScheduleViewIds.scheduleColor);
        View extraBarLayout = itemView.findViewById(ScheduleViewIds.extraBar);
        // Both color layouts go to the binder in this order, the schedule color first and the
        // extra bar second.
        this.colorBars = new BannerBorderBinder(scheduleColorLayout,extraBarLayout);
    }
}
