/*
 * Transport request for loading flowsheet data for a list of row IDs. It names patient, encounter
 * and department strings and carries a load instant, integer context codes, Lda and template IDs,
 * and the column instants to load.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSLoadFlowsheetsRequest")
final class LoadFlowsheetsRequest {
    public List<String> FloIDs;
    public String EptID;
    public String EptDAT;
    public String DepID;
    public Date LoadInstant;
    public int LoadContext;
    public String LdaID;
    public int ActivityContext;
    public boolean LoadDuplicableRows;
    public String LdaFloID;
    public String FltID;
    /**
     * Column instants are sent as strings here, not as Dates.
     */
    public List<String> ColumnInstantsToLoad;
}
