/*
 * Transport record of flowsheet permission flags for access, disallowed editing, note signing,
 * creation and pending, marking significant and data validation; each flag is false until it is
 * set.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import app.command.TransportService;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@TransportService(transportName = "FSSecurity")
final class Security {
    public boolean AllowedAccess;
    public boolean DisallowEditting;
    public boolean CanSignNotes;
    public boolean CanCreateNotes;
    public boolean CanPendNotes;
    public boolean CanMarkSignificant;
    public boolean CanDataValidate;

    public Security() {}
}
