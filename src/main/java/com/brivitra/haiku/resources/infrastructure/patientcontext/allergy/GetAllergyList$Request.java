/*
 * Carries the fields sent to fetch an allergy list, and fetchAllergyList fills each one from an
 * AllergyListIdentifier.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.allergy;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.util.property.Exposed;

@Exposed(1)
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetAllergyList.Request")
final class GetAllergyList$Request
{
    public boolean DisplayReviewed;

    public String PatientID;

    public boolean Verbose;
}
