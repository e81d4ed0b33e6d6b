package com.brivitra.haiku.resources.patientmanagement.editpatient;

import com.brivitra.switchboard.Identifier;

/**
 * Carries no data. Every instance has the same fixed URI, "patientmanagement/createdpatient".
 */
public final class CreatedPatientIdentifier extends Identifier {

    public CreatedPatientIdentifier() {

    }

    @Override
    public Identifier copy() {
        return new CreatedPatientIdentifier();
    }

    @Override
    public String getURI() {
        return "patientmanagement/createdpatient";
    }
}
