/*
 * Keys a request for a patient's allergy list and carries the two flags sent with it. Its URI
 * extends the patient's URI, and copy also copies the patient part.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.haiku.resources.infrastructure.patientcontext.PatientIdentifier;
import com.brivitra.switchboard.Identifier;

public final class AllergyListIdentifier extends Identifier
{
    public final PatientIdentifier PatientID;

    /**
     * AllergyListResource.fetchAllergyList copies Verbose and DisplayReviewed into the request
     * fields of the same names.
     */
    public final boolean Verbose;
    public final boolean DisplayReviewed;

    public AllergyListIdentifier(String patientID, boolean verbose, boolean displayreviewed)
    {
        this(new PatientIdentifier(patientID), verbose, displayreviewed);
    }

    public AllergyListIdentifier(PatientIdentifier patientIdentifier, boolean verbose, boolean displayReviewed)
    {
        super();
        PatientID = patientIdentifier;
        Verbose = verbose;
        DisplayReviewed = displayReviewed;
    }

    @Override
    public String getURI()
    {
        // For example, patient "42" gives "patient/42/activity/allergies".
        return PatientID.getURI() + "/activity/allergies";
    }

    @Override
    public AllergyListIdentifier copy()
    {
        return new AllergyListIdentifier(PatientID.copy(), Verbose,  DisplayReviewed);
    }
}
