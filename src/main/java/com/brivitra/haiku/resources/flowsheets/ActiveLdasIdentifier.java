/*
 * Identifies the active-LDAs resource for an encounter and department, building its URI from the
 * encounter's own URI.
 */
package com.brivitra.haiku.resources.flowsheets;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class ActiveLdasIdentifier extends Identifier {

    public final EncounterIdentifier encounterIdentifier;
    public final String depID;    // Department ID

    public ActiveLdasIdentifier(String irnik, String csnbr, String depID) {
        // Wraps irnik and csnbr into an EncounterIdentifier and delegates to the other
        // constructor.
        this(new EncounterIdentifier(irnik, csnbr), depID);
    }

    public ActiveLdasIdentifier(EncounterIdentifier encounterIdentifier, String depID) {
        // Only encounterIdentifier is passed to super, and getURI does not use depID, so depID
        // travels as a field alone.
        super(encounterIdentifier);
        this.encounterIdentifier = encounterIdentifier;
        this.depID = depID;
    }

    @Override
    public String getURI() {
        return encounterIdentifier.getURI() + "/activity/flowsheets";
    }

    @Override
    public ActiveLdasIdentifier copy() {
        // Copies the encounter identifier through its own copy; the depID string is shared.
        return new ActiveLdasIdentifier(encounterIdentifier.copy(), depID);
    }
}
