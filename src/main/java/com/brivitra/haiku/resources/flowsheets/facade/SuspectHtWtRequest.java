/*
 * Transport request for a suspect height/weight check, naming patient, encounter, department, row
 * type and row ID, with the value as a string.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSuspectHtWtRequest")
final class SuspectHtWtRequest {
    public String EptID;
    public String EptDAT;
    public String DepId;
    public String FloType;
    public String Val;
    public String FloId;
}
