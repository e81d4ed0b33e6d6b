/*
 * Builds the key for one encounter of a patient by pairing a PatientIdentifier with an encounter
 * string. Its URI sits under the patient's URI, and copy rebuilds both parts.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext;

import com.brivitra.switchboard.Identifier;

/**
 * Identifies an encounter.
 */
public final class EncounterIdentifier extends Identifier
{
    /**
     * Both the patient ID and the encounter are null, so getURI falls back to the patient URI
     * "patient/null".
     */
    public static final EncounterIdentifier
        NULL_IDENTIFIER = new EncounterIdentifier(new PatientIdentifier(null), null);

    public final PatientIdentifier PatientIdentifier;
    public final String EncounterDAT;

    public EncounterIdentifier(PatientIdentifier patientIdentifier, String dat)
    {
        super(patientIdentifier, dat);
        PatientIdentifier = patientIdentifier;
        EncounterDAT = dat;
    }

    public EncounterIdentifier(String patientID, String dat)
    {
        this(new PatientIdentifier(patientID), dat);
    }

    @Override
    public String getURI() {
        // A null or empty encounter gives just the patient URI. For example, patient "42" with
        // encounter "7" gives "patient/42/visit/7".
        if(EncounterDAT == null || "".equals(EncounterDAT))
            return PatientIdentifier.getURI();
        else
            return PatientIdentifier.getURI() + "/visit/" + EncounterDAT;
    }

    @Override
    public EncounterIdentifier copy() {
        return new EncounterIdentifier(PatientIdentifier.copy(), EncounterDAT);
    }
}
