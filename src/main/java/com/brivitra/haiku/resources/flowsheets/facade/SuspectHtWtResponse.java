/*
 * Transport response with a Valid flag and an error message string for a suspect height/weight
 * check.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSuspectHtWtResponse")
final class SuspectHtWtResponse {
    public boolean Valid;
    public String ErrorMessage;
}
