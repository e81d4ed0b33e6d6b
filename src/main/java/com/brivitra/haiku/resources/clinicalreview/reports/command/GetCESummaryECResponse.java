package com.brivitra.haiku.resources.clinicalreview.reports.command;

import app.command.TransportProperty;
import app.command.TransportService;
import com.brivitra.util.property.Exposed;

/**
* This class encompasses the Care Everywhere summary document 
* data contained within a web service response.
*/
@Exposed(1) @TransportService
final class GetCESummaryECResponse {
	/**
	* The html data of this framework object
	*/
	@TransportProperty(transportName="GetCESummaryECResult")
	public String HtmlData;
}
