/*
 * Transport record for a custom-formula message from a save, naming the row and template, with the
 * value and the taken instant held as strings.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSaveDataCustomFormulaMessage")
final class SaveDataCustomFormulaMessage {
    public String RowName;
    public String TemplateName;
    public String Value;
    public String InstantTaken;

    public SaveDataCustomFormulaMessage() {}
}
