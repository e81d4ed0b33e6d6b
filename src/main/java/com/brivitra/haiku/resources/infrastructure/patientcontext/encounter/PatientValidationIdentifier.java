/*
 * Identifies an encounter to validate, optionally with the employee and department IDs of the
 * requesting user. Its URI is the encounter's URI alone, so identifiers that differ only in
 * employee or department share a URI.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.encounter;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.IndexType;
import com.brivitra.switchboard.annotations.Index;

/**
 * An Identifier to validate patient into this context.
 */
public final class PatientValidationIdentifier extends Identifier {

    @Index(IndexType.Encounter)
    public final EncounterIdentifier encounterIdentifier;

    public final String empID;
    public final String deptID;

    public PatientValidationIdentifier(EncounterIdentifier encounterIdentifier) {
        // Without settings, empID and deptID stay null.
        this(encounterIdentifier, null, null);
    }

    @Override
    public String getURI() {
        return encounterIdentifier.getURI();
    }

    public PatientValidationIdentifier(EncounterIdentifier encounterIdentifier, EpicSettings settings) {
        // Reads the user ID and the department's ID from settings, so both settings and its
        // department must be non-null.
        this(encounterIdentifier, settings.getUserID(), settings.getDepartment().getID());
    }

    public Identifier copy() {
        // Copies the encounter identifier and reuses the two ID strings.
        return new PatientValidationIdentifier(encounterIdentifier.copy(), empID, deptID);
    }

    private PatientValidationIdentifier(EncounterIdentifier encounterIdentifier, String empID, String deptID) {
        super(encounterIdentifier);
        this.encounterIdentifier = encounterIdentifier;
        this.empID = empID;
        this.deptID = deptID;
    }

}
