/*
 * Wraps a patient ID string as a key whose URI is "patient/" followed by the ID, and copy builds a
 * new instance with the same ID.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext;

import com.brivitra.switchboard.Identifier;

public final class PatientIdentifier extends Identifier
{
    public final String PatientID;

    public PatientIdentifier(String patientID)
    {
        super(patientID);
        PatientID = patientID;
    }

    @Override
    public String getURI()
    {
        // A null ID is concatenated as the text "null".
        return "patient/" + PatientID;
    }

    @Override
    public PatientIdentifier copy()
    {
        return new PatientIdentifier(PatientID);
    }
}
