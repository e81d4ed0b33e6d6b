/*
 * Transport record of flowsheet settings: identifiers and template IDs, an array of FltIdentifier
 * entries, a force-pend flag, integer unit and status codes, a future-column flag, the time
 * interval options and a start and end for the timeline.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.Date;
import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSSettings")
final class Settings {
    public String IntId;
    public String EncDisplayName;
    public String TaskListFLT;
    /**
     * The field is named List but typed as an FltIdentifier array; the following field still uses
     * java.util.List as a type, because field names and type names don't clash in Java.
     */
    public FltIdentifier[] List;
    public boolean ForcePend;
    public String MiniFLT;
    public String DefaultLdaFltID;
    public int WoundDocumentationStatus;
    public int TemperatureUnit;
    public int HeightWeightUnit;
    public int HeadCircumferenceUnit;
    public boolean FutureColumnCreation;
    public List<TimeInterval> TimeIntervalList;
    public Date StartTimeLine;
    public Date EndTimeLine;

    public Settings() {}
}
