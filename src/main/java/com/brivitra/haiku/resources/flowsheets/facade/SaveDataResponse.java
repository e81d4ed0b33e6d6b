/*
 * Transport response to a save: lock error text, an Lda ID and description, and a list of
 * SaveDataMessage entries.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSSaveDataResponse")
final class SaveDataResponse {
    public String LockErr;
    public String LdaID;
    public String LdaDescription;
    public List<SaveDataMessage> Messages;
}
