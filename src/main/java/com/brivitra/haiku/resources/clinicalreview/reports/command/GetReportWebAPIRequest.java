package com.brivitra.haiku.resources.clinicalreview.reports.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

/***
 *The request object to use for the web API report service.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetReportHTML.Request")
@Exposed(1)
final class GetReportWebAPIRequest {

    /**
     * The patient ID
     */
    public String PatientID;

    /**
     * The patient DAT
     */
    public String PatientDAT;

    /**
     * The ID of the report's target record
     */
    public String TargetID;

    /**
     * The DAT of the report's target record
     */
    public String TargetDAT;

    /**
     * The request context; not set by the report commands.
     */
    public String Context;

    /**
     * The type of report
     */
    public int ReportType;

    /**
     * The unique identifier for the specific report type this ReportHTML will correspond to.
     */
    public String ReportID;

    /**
     * The date of the requested encounter.
     */
    public String RequestedEncounterDAT;

}
