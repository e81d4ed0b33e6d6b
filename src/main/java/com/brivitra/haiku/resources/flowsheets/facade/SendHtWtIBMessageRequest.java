/*
 * Transport request carrying a message string for a patient and encounter, with a boolean
 * height/weight flag.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSendHtWtIBMessagesRequest")
final class SendHtWtIBMessageRequest {
    public String PatientID;
    public String PatientDAT;
    public boolean HeightWeightFlag;
    public String Message;
}
