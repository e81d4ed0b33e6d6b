/*
 * Fetches a Care Everywhere summary document as HTML for an encounter. get reads the patient ID
 * and encounter DAT from the identifier's EncounterIdentifier and copies them, with the report and
 * user IDs, into a GetCESummaryECRequest. It sends that request to the GetCESummaryEC service URN.
 * When the task completes, it maps the response's HtmlData into a new ReportHTMLEntity.
 */
package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.clinicalreview.reports.CareEverywhereReportIdentifier;
import com.brivitra.haiku.resources.clinicalreview.reports.ReportHTMLEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

/**
* This offline resource controller is the command for retrieving 
* a Care Everywhere external document. 
*/
@IdentifierType(CareEverywhereReportIdentifier.class)
@ResourceCapability( HaikuCapability.BASE_2012)
public class CareEverywhereReportCommand extends ServiceBoundController<CareEverywhereReportIdentifier, ReportHTMLEntity> {
	/**
	* Gets the report html represented by {@code identifier}.
	*
	* @param identifier The identifier for this resource
	*
	* @return Task for retrieving the resource
	*/
	@Override
	public Task<ReportHTMLEntity> get(CareEverywhereReportIdentifier identifier) {
		EncounterIdentifier encounterIdentifier = identifier.EncounterIdentifier;
		String patientID = encounterIdentifier.PatientIdentifier.PatientID;
		String DAT = encounterIdentifier.EncounterDAT;
		
		GetCESummaryECRequest request = new GetCESummaryECRequest();
		// Each null field is sent as an empty string, so the request never carries null; for
		// example, a null ReportID is sent as "".
		request.ReportID = identifier.ReportID != null ? identifier.ReportID : "";
		// The encounter's DAT is sent in the ReportDAT field.
		request.ReportDAT = DAT != null ? DAT : "";
		request.UserID = identifier.UserID != null ? identifier.UserID : "";
		request.PatientID = patientID != null ? patientID : "";
		
		return getRequestSender().sendDefault("urn:epicsystems-com:EpicOnHand.2011-05.Services.ClinicalReview.GetCESummaryEC", request, GetCESummaryECResponse.class)
			.continueWith(new Function<GetCESummaryECResponse, ReportHTMLEntity>() {
				// Runs on the service response and copies only HtmlData; the entity's other fields
				// are not set here.
				@Override
				public ReportHTMLEntity apply(GetCESummaryECResponse object) {
					ReportHTMLEntity entity = new ReportHTMLEntity();
					entity.HtmlData = object.HtmlData;
					return entity;
				}
			});
	}
}
