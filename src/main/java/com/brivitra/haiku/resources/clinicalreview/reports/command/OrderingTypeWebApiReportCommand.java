/*
 * Sends an order's report request to the web API GetReportHTML service and maps the reply with
 * HideBannerMapper, with banner hiding off. It matches the timezone variant except that only
 * TargetDAT receives the encounter DAT.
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
@ResourceCapability( HaikuCapability.WEB_API_REPORT_SERVICE )
public class OrderingTypeWebApiReportCommand extends app.offline.controller.ServiceBoundController<OrderingTypeReportIdentifier, ReportHTMLEntity> {

    /**
     * Get the report
     *
     * @param id The identifier for the resource to be get.
     *
     * @return A <code>Task</code> for the resource.
     */
    @Override
    public Task<ReportHTMLEntity> get( OrderingTypeReportIdentifier id )
    {
        EncounterIdentifier ident = id.EncounterIdentifier;
        String patientId = ident.PatientIdentifier.PatientID;
        String encounterDat = ident.EncounterDAT;

        GetReportWebAPIRequest request = new GetReportWebAPIRequest();
        // The order ID becomes the target; null IDs and a null DAT turn into empty strings.
        request.TargetID = id.OrderID != null ? id.OrderID : "";
        request.PatientID = patientId != null ? patientId : "";
        // PatientDAT, Context and RequestedEncounterDAT are not set here and stay null.
        request.TargetDAT = encounterDat != null ? encounterDat : "";
        // Fixed to the Ordering type; unlike OrderingTypeReportCommand, this class has no
        // reportType override point.
        request.ReportType = ReportType.Ordering.getValue();
        request.ReportID = id.ReportID != null ? id.ReportID : "";

        // Passing false leaves the HTML untouched, so the banner stays visible.
        return getRequestSender().send( "Epic.Mobile.ClinicalReview.GetReportHTML", request, GetReportWebAPIResponse.class )
                .continueWith( new HideBannerMapper( false ) );
    }

}
