package com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient;

import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.Identifier;

/**
 * An Identifier to indicate that we closePatient this patient / encounter.
 */
public final class ClosePatientIdentifier extends Identifier {

    /**
     * The {@link EncounterIdentifier} for the encounter.
     */
    public final EncounterIdentifier EncounterIdentifier;

    /**
     * Instantiates a {@link ClosePatientIdentifier}.
     * @param encounterIdentifier The {@link EncounterIdentifier} for the encounter.
     */
    public ClosePatientIdentifier(EncounterIdentifier encounterIdentifier) {
        // The same encounter identifier instance goes to the base Identifier and to the field.
        super(encounterIdentifier);
        EncounterIdentifier = encounterIdentifier;
    }

    /**
     * Gives the same URI as a PatientValidationIdentifier for the same encounter, since both take
     * it from the encounter identifier.
     */
    public String getURI() {
        return EncounterIdentifier.getURI();
    }

    public ClosePatientIdentifier copy() {
        return new ClosePatientIdentifier(EncounterIdentifier.copy());
    }

}
