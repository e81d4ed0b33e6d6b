/*
 * Identifies a record of which activity opened a patient encounter, keyed by the encounter, the
 * case ID and the source activity; its URI is taken from the encounter alone.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

public final class LogOpenPtSrcIdentifier extends Identifier {
    public final EncounterIdentifier EncounterIdentifier;
    public final OpenPatientSource SourceActivity;
    public final String ORCaseID;
    
    public LogOpenPtSrcIdentifier(EncounterIdentifier encounterIdentifier, String orCaseID, OpenPatientSource sourceActivity) {
        // All three values go to the base constructor, in a different order from the parameters:
        // encounter, case ID, then source.
        super(encounterIdentifier, orCaseID, sourceActivity);
        EncounterIdentifier = encounterIdentifier;
        SourceActivity = sourceActivity;
        ORCaseID = orCaseID;
    }
    
    /**
     * Two instances that differ only in case ID or source return the same URI, since only the
     * encounter is consulted; EncounterIdentifier must not be null.
     */
    @Override public String getURI() {
        return EncounterIdentifier.getURI();
    }
    
    /**
     * Only the encounter identifier is deep-copied; the string and enum are immutable and are
     * reused.
     */
    @Override public Identifier copy() {
        return new LogOpenPtSrcIdentifier(EncounterIdentifier.copy(), ORCaseID, SourceActivity);
    }
}
