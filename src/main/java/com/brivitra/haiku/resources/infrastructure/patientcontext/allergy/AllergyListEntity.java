/*
 * Holds the mapped allergy list result.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.switchboard.Entity;

public final class AllergyListEntity extends Entity
{
    /**
     * AllergyListMapper always sets this to an array, which is empty when the response had none.
     */
    public AllergyEntity[] Allergies;

    public Boolean ContainsHighlightAllergy;

    public boolean ExternalAllergies;

    public String StatusMessage;
}
