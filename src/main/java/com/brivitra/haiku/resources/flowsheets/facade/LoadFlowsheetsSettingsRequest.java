/*
 * Transport request for flowsheet settings, naming employee, patient, encounter and department
 * IDs, plus flags for offline sync and encounter conversion.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSLoadFlowsheetsSettingsRequest")
final class LoadFlowsheetsSettingsRequest {
    public String EmpID;
    public String EptID;
    public String EptDAT;
    public String DepID;
    public boolean IsOfflineSync;
    public boolean ShouldConvertEnc;
}
