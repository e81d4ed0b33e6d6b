/*
 * Transport record for a data-integrity message from a save: error text, row name, value and taken
 * instant, all held as strings.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSaveDataDataIntegrityMessage")
final class SaveDataDataIntegrityMessage {
    public String Error;
    public String InstantTaken;
    public String Value;
    public String RowName;

    public SaveDataDataIntegrityMessage() {}
}
