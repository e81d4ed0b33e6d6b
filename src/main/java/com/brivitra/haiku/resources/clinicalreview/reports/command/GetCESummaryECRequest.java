package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

/**
* This class encompasses the parameters needed to retrieve a
* Care Everywhere summary document.
*/
@Exposed(1) @TransportService
final class GetCESummaryECRequest {
	/**
	* The patient unique identifier
	*/
	public String PatientID;
	
	/**
	* The unique identifier of the report
	*/
	public String ReportID;
	
	/**
	* The encounter DAT of the Care Everywhere report
	*/
	public String ReportDAT;
	
	/**
	* The user's unique identifier
	*/
	public String UserID;
}
