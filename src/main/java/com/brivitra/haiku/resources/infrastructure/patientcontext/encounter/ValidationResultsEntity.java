package com.brivitra.haiku.resources.infrastructure.patientcontext.encounter;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Entity;

public final class ValidationResultsEntity extends Entity {
    // Null unless the server returned a new patient ID or encounter DAT.
    public EncounterIdentifier safeEncounterIdentifier;
    /**
     * The server's error code as returned; 200 makes the validation command skip the ECF checks.
     */
    public int errorCode;
}
