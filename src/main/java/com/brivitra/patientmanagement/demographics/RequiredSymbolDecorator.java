/*
 * Sets or clears the trailing compound drawable on a TextView so it shows a demographic field's
 * requirement level.
 */
package com.brivitra.patientmanagement.demographics;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.brivitra.patientmanagement.PatientListFragment;

public final class RequiredSymbolDecorator {
    public static final void applyRequiredSymbol(TextView textView, boolean show, DemographicRequirement requirement) {
        // When hidden, or when the requirement is NotRequired, all four drawables are cleared.
        // Required gets the required indicator, and any other requirement value gets the alternate
        // indicator.
        if (show && requirement != DemographicRequirement.NotRequired) {
            if(requirement == DemographicRequirement.Required) {
                // The drawable goes in the end slot, and the left, top and bottom slots are set to
                // null, so any drawable already there is removed.
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(textView.getContext(), PatientListFragment.requiredIndicator), null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(textView.getContext(), PatientListFragment.otherRequirementIndicator), null);
            }
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
