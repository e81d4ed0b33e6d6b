package com.brivitra.haiku.resources.clinicalreview.reports.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/***
 *The response object to use for the web API report service.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetReportHTML.Response")
@Exposed(1)
final class GetReportWebAPIResponse {

    /***
     * The html data of this framework object
     */
    public String ReportHTML;

}
