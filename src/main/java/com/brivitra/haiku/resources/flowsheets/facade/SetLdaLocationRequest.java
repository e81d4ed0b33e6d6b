/*
 * Transport request setting an Lda's location: an AvatarLocation, the selected ID, all IDs at that
 * position and a flag forcing the selected one; SaveDataRequest embeds it.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

import java.util.List;

@Exposed(1)
@TransportService(transportName = "FSSetLdaLocationRequest")
final class SetLdaLocationRequest {
    public AvatarLocation Location;
    public String SelectedVelID;
    public List<String> AllVelIDsAtPosition;
    public boolean ForceUsingSelectedVelID;
    public String LdaID;
}
