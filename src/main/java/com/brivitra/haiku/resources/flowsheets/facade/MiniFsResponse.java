/*
 * Transport response bundling the mini flowsheet with the same Security and Settings records that
 * the settings load returns.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSLoadMiniFlowsheetsResponse")
final class MiniFsResponse {
    public MiniFlowsheet GetMiniFlowsheet;
    public Security Security;
    public Settings Settings;
}
