/*
 * Converts a GetReportHTMLResponse into a ReportHTMLEntity: the HTML is copied over, command
 * buttons are enabled and refresh is allowed.
 */
package com.brivitra.haiku.resources.clinicalreview.reports.command;

import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.switchboard.support.Function;

/**
 * This class maps the GetReportHtmlResponse into a ReportHtmlEntity.
 */
public class ReportHtmlResponseMapper implements Function<GetReportHTMLResponse, ReportHTMLEntity> {
    /**
     * The mapper keeps no state, so this one shared instance is passed to continueWith by the
     * commands that call a GetReportHTML URN.
     */
    public static final ReportHtmlResponseMapper instance = new ReportHtmlResponseMapper();

    @Override
    public ReportHTMLEntity apply(GetReportHTMLResponse object) {
        ReportHTMLEntity entity = new ReportHTMLEntity();
        entity.HtmlData = object.HtmlData;
        entity.DisableEpicCommandButtons = false;
        entity.SupportsRefresh = true;
        return entity;
    }
}
