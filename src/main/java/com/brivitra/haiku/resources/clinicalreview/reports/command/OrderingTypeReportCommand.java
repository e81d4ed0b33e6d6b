/*
 * Builds an HTML report request for an order. get takes the patient ID and encounter DAT from the
 * identifier's EncounterIdentifier, and the order, department and report IDs from the identifier
 * itself. The report type comes from reportType. It sends the request to the 2011-04 GetReportHTML
 * service URN and maps the result with the shared ReportHtmlResponseMapper. Subclasses change only
 * the report type, by overriding reportType.
 */
package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.OrderingTypeReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportType;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

/**
 * Backing command class for reports with type "ordering".
 */
@IdentifierType(OrderingTypeReportIdentifier.class)
@ResourceCapability( HaikuCapability.BASE_2015 ) 
public class OrderingTypeReportCommand extends app.offline.controller.ServiceBoundController<OrderingTypeReportIdentifier, ReportHTMLEntity> {

    /**
     * Get the report.
     *
     * @param id     The identifier for the resource to be get.
     *
     * @return A <code>Task</code> for the resource.
     */
    @Override
    public Task<ReportHTMLEntity> get( OrderingTypeReportIdentifier id )
    {
        EncounterIdentifier ident = id.EncounterIdentifier;
        String patientId = ident.PatientIdentifier.PatientID;
        String encounterDat = ident.EncounterDAT;

        GetReportHTMLRequest request = new GetReportHTMLRequest();
        // The order ID is sent as the item key; any null value in this block becomes an empty
        // string rather than null.
        request.ItemKeyID = id.OrderID != null ? id.OrderID : "";
        request.PatientID = patientId != null ? patientId : "";
        request.EncounterDAT = encounterDat != null ? encounterDat : "";
        request.DepartmentID = id.DepartmentID != null ? id.DepartmentID : "";
        // Read through the overridable method so that subclasses such as InBasketReportCommand
        // send their own type; getValue gives the numeric code that the int field needs.
        request.ReportType = reportType().getValue();
        request.ReportID = id.ReportID != null ? id.ReportID : "";

        return getRequestSender().sendDefault( "urn:epicsystems-com:EpicOnHand.2011-04.Services.ClinicalReview.GetReportHTML", request, GetReportHTMLResponse.class )
                .continueWith( ReportHtmlResponseMapper.instance );
    }

    /**
     * Returns the report type sent with the request.
     */
    protected ReportType reportType()
    {
        return ReportType.Ordering;
    }
}
