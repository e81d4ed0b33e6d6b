/*
 * Identifies the cascading timeout resource for one row in an encounter, with a URI built from the
 * encounter URI and rowId.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class CascadingLoadTimeoutIdentifier extends Identifier {

    public final EncounterIdentifier encounterIdentifier;
    public final String rowId;

    public CascadingLoadTimeoutIdentifier(String rowId, String irnik, String csnbr) {
        // Argument order differs from the other identifiers: rowId comes first, before irnik and
        // csnbr.
        this(rowId, new EncounterIdentifier(irnik, csnbr));
    }

    public CascadingLoadTimeoutIdentifier(String rowId, EncounterIdentifier encounterIdentifier) {
        // Both parts are passed to super, rowId first.
        super(rowId, encounterIdentifier);
        this.rowId = rowId;
        this.encounterIdentifier = encounterIdentifier;
    }

    @Override
    public String getURI() {
        // For rowId "R" the URI ends in /activity/flowsheets/cascadingtimeout/R.
        return encounterIdentifier.getURI() + "/activity/flowsheets/cascadingtimeout/" + rowId;
    }

    @Override
    public Identifier copy() {
        // Copies the encounter identifier; rowId is a shared string.
        return new CascadingLoadTimeoutIdentifier(rowId, encounterIdentifier.copy());
    }
}
