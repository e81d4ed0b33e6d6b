package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

/**
* This class encompasses the Report HTML data contained within a
* web service response.
*/
@Exposed(1) @TransportService
final class GetReportHTMLResponse {
	/**
	* The html data of this framework object
	*/
	@TransportProperty(transportName="GetReportHTMLResult")
	public String HtmlData;
}
