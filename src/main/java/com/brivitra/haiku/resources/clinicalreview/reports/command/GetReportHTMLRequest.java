package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

/**
* This class encompasses the parameters needed to retrieve 
* a report represented in HTML.
*/
@Exposed(1) @TransportService
final class GetReportHTMLRequest {
    /**
    * The patient unique identifier
    */
    public String PatientID;

    /**
    * The DAT of the encounter or item
    */
    @TransportProperty(transportName="DAT")
    public String EncounterDAT;

    /**
    * The department unique identifier
    */
    public String DepartmentID;

    /**
    * The unique identifier for this item
    */
    @TransportProperty(transportName="ID")
    public String ItemKeyID;

    /**
    * The type of report
    */
	@TransportProperty(transportName="Type")
	public int ReportType;
	
	/**
	* The unique identifier for the specific report type this
	* ReportHTML will correspond to.
	*/
	public String ReportID;
}
