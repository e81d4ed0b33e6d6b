/*
 * Card header that shows a report banner's text and subtext with a view-report action and a
 * caller-chosen icon. bind stores the report type and icon before delegating to the base bind, and
 * tapping the action passes the stored report type to the listener, or does nothing if no listener
 * is set.
 */
package com.brivitra.haiku.android.infrastructure.reports;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.android.CardHeaderView;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

public class ReportBannerView extends CardHeaderView {

    private ReportViewListener listener;
    private int iconResId;
    private ReportType reportType;

    public ReportBannerView(Context context, AttributeSet attribSet) {
        super(context, attribSet);
    }

    public final void bind(ReportBanner banner, int iconResId) {
        reportType = banner.getReportType();
        // Stored before super.bind, so getIconDrawable already returns this icon if the base class
        // asks for it during binding.
        this.iconResId = iconResId;

        super.bind(banner.getDisplayText(), banner.getDisplaySubtext(), getContext().getString(StringIds.viewReport), viewReportClickListener);
    }

    @Override
    protected void onBindComplete() {}

    @Override
    protected int getIconDrawable() {
        return iconResId;
    }

    public void setOnViewReportListener(ReportViewListener listener) {
        this.listener = listener;
    }

    private final View.OnClickListener viewReportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onViewReport(reportType);
            }
        }
    };
}
