/*
 * Holds the allergy list reply as received, and AllergyListMapper reads every field of it.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetAllergyList.Response")
final class GetAllergyList$Response
{
    /**
     * May be null, which the mapper treats as no allergies.
     */
    public Allergy[] Allergies;

    public boolean ContainsHighlightAllergy;

    public boolean ExternalAllergies;

    public String StatusMessage;
}
