/*
 * Transport response carrying a Settings record and a Security record; MiniFsResponse carries the
 * same pair alongside a mini flowsheet.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSLoadFlowsheetsSettingsResponse")
final class LoadFlowsheetsSettingsResponse {
    public Settings Settings;
    public Security Security;
}
