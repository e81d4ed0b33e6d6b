/*
 * Turns a web API report response into a ReportHTMLEntity with command buttons and refresh
 * enabled, and can hide the banner element by adding an inline style to it.
 */
package com.brivitra.haiku.resources.clinicalreview.reports.command;

import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.switchboard.support.Function;

/**
 * This class maps the GetReportWebAPIResponse into a ReportHtmlEntity.
 */
public class HideBannerMapper implements Function<GetReportWebAPIResponse, ReportHTMLEntity>
{
    private final boolean hidesBanner;

    public HideBannerMapper( boolean hidesBanner)
    {
        this.hidesBanner = hidesBanner;
    }

    private static String applyBannerHiding(GetReportWebAPIResponse object, boolean hide){
        String reportHtml = object.ReportHTML;

        if (hide) {
            // The replacement is literal, case-sensitive and applies to every exact match:
            // id="mblCoreMtzBanner" gains style="display: none;". An id written with other quoting
            // or spacing is left unchanged.
            reportHtml = reportHtml.replace("id=\"mblCoreMtzBanner\"", "id=\"mblCoreMtzBanner\" style=\"display: none;\"");
        }

        return reportHtml;
    }

    @Override
    public ReportHTMLEntity apply(GetReportWebAPIResponse object) {
        ReportHTMLEntity entity = new ReportHTMLEntity();
        entity.HtmlData = applyBannerHiding(object, hidesBanner);
        entity.DisableEpicCommandButtons = false;
        entity.SupportsRefresh = true;
        return entity;
    }
}
