/*
 * Transport record for one custom list entry: a value string, row and picker display names, an
 * image ID, an abnormal flag and a root value; RowDef holds a list of these.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSCustomListItem")
final class CustomListItem {
    public String ValueString;
    public String RowDisplayName;
    public String PickerDisplayName;
    public int ImageID;
    public boolean Abnormal;
    public String RootValue;

    public CustomListItem() {}
}
