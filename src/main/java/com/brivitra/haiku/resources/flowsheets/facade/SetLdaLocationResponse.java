/*
 * Empty transport response; the location call returns no fields.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSetLdaLocationResponse")
final class SetLdaLocationResponse {
}
