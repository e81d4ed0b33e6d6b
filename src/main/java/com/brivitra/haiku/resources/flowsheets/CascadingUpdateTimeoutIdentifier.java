/*
 * Identifies an update to a row's cascading timeout in an encounter, carrying the new timeout Date
 * and integer conditions. Its URI appends the timeout and rowId to the cascading timeout path.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

import java.util.Date;
import java.util.List;

public final class CascadingUpdateTimeoutIdentifier extends Identifier {

    public final EncounterIdentifier encounterIdentifier;
    public final String rowId;
    public final Date timeout;
    public final List<Integer> conditions;

    public CascadingUpdateTimeoutIdentifier(String rowId, String irnik, String csnbr, Date timeout, List<Integer> conditions) {
        // Wraps irnik and csnbr into an EncounterIdentifier; rowId comes first, as in the
        // load-timeout identifier.
        this(rowId, new EncounterIdentifier(irnik, csnbr), timeout, conditions);
    }

    public CascadingUpdateTimeoutIdentifier(String rowId, EncounterIdentifier encounterIdentifier, Date timeout, List<Integer> conditions) {
        super(rowId, encounterIdentifier, timeout, conditions);
        this.rowId = rowId;
        this.encounterIdentifier = encounterIdentifier;
        this.timeout = timeout;
        this.conditions = conditions;
    }

    @Override
    public String getURI() {
        // The timeout segment is Date.toString output, which depends on the default time zone, and
        // timeout must be non-null here.
        return encounterIdentifier.getURI() + "/activity/flowsheets/cascadingtimeout/" + timeout.toString() + "/" + rowId;
    }

    @Override
    public Identifier copy() {
        // Only the encounter identifier is copied; timeout and conditions are shared with the
        // original, so changing either one affects both.
        return new CascadingUpdateTimeoutIdentifier(rowId, encounterIdentifier.copy(), timeout, conditions);
    }
}
