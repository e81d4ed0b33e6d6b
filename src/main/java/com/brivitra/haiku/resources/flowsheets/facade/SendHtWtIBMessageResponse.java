/*
 * Transport response with an integer Result code and a Message string for the height/weight
 * message send.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSendHtWtIBMessagesResponse")
final class SendHtWtIBMessageResponse {
    public int Result;
    public String Message;
}
