/*
 * Transport record for one message returned by a save: a header, text, integer severity and type
 * codes, and lists of custom-formula and data-integrity detail messages; SaveDataResponse holds a
 * list of these.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSSaveDataMessage")
final class SaveDataMessage {
    public String MessageHeader;
    public String MessageText;
    public int MessageSeverity;
    public int MessageType;
    public List<SaveDataCustomFormulaMessage> CustomFormulaMessage;
    public List<SaveDataDataIntegrityMessage> DataIntegrityMessage;

    public SaveDataMessage() {}
}
