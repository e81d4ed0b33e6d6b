/*
 * Shows the banner and border only when a colour scheme is given, and lets that scheme style both
 * views first.
 */
package com.brivitra.schedule.adapter;

import android.view.View;

public final class BannerBorderBinder {
    private final View bannerView;
    private final View borderView;

    public BannerBorderBinder(View banner, View border) {
        this.bannerView = banner;
        this.borderView = border;
    }

    public final void applyColorScheme(AppointmentColorScheme indicator, boolean highlight) {
        if (indicator != null) {
            indicator.applyToViews(this.bannerView, this.borderView, highlight);
            this.bannerView.setVisibility(View.VISIBLE);
            this.borderView.setVisibility(View.VISIBLE);
            return;
        }
        // INVISIBLE rather than GONE keeps their space, so the row layout does not shift.
        this.bannerView.setVisibility(View.INVISIBLE);
        this.borderView.setVisibility(View.INVISIBLE);
    }
}
