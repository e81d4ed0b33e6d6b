/*
 * Transport request for saving flowsheet data. It carries columns keyed by string, an embedded Lda
 * location request, Lda, template, patient, encounter and employee IDs, a second synced patient
 * ID, and flags for offline, file and properties data.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Map;

@Exposed(1)
@TransportService(transportName = "FSSaveDataRequest")
final class SaveDataRequest {
    public Map<String, Column> Columns;
    public SetLdaLocationRequest LdaLocationInfo;
    public String LdaID;
    public String FltID;
    public String LdaFloID;
    public String EptID;
    public String EptDAT;
    public String EmpInternalID;
    public boolean IsOfflineData;
    public boolean IsFile;
    public String SyncedEptID;
    public boolean IsProperties;
}
