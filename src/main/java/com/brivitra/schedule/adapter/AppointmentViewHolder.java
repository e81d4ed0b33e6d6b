/*
 * Base view holder for schedule rows. It looks up the banner, border, divider and three text views
 * once, at construction, so binds in subclasses reuse those references. setTextOrHide is the
 * shared helper for text that may be absent.
 */
package com.brivitra.schedule.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.schedule.ScheduleViewIds;

public abstract class AppointmentViewHolder extends RecyclerView.ViewHolder {
    BannerBorderBinder bannerBorderBinder;
    View divider;
    final View itemView;
    TextView titleView;
    TextView subtitleView;
    TextView detailView;

    AppointmentViewHolder(View view) {
        super(view);
        this.itemView = view;
        this.bannerBorderBinder = new BannerBorderBinder(view.findViewById(ScheduleViewIds.banner), view.findViewById(ScheduleViewIds.border));
        this.divider = view.findViewById(ScheduleViewIds.divider);
        this.titleView = (TextView) view.findViewById(ScheduleViewIds.title);
        this.subtitleView = (TextView) view.findViewById(ScheduleViewIds.subtitle);
        this.detailView = (TextView) view.findViewById(ScheduleViewIds.detail);
    }

    /**
     * Null and empty text both hide the view. Visibility is set on each call because a recycled
     * row may still be GONE from an earlier bind.
     */
    static void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }
}
