/*
 * Callback receiving the report type whose view action was tapped.
 */
package com.brivitra.haiku.android.infrastructure.reports;

import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;

public interface ReportViewListener {
    void onViewReport(ReportType reportType);
}
