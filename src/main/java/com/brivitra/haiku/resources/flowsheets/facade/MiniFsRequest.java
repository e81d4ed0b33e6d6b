/*
 * Transport request for mini flowsheets, naming row IDs and patient, encounter, department and
 * employee IDs, with a timeline flag, a long expiry limit and two instants.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSLoadMiniFlowsheetsRequest")
final class MiniFsRequest {
    public List<String> FloIDs;
    public String EptID;
    public String EptDAT;
    public String DepID;
    public String EmpID;
    public boolean LoadTimeLine;
    public long ExpiryLimit;
    public Date AdminInstant;
    public Date Instant;
}
