/*
 * Contract each demographic input gives its form: a key naming the field, its text, focus,
 * requirement group and validation messages.
 */
package com.brivitra.patientmanagement.demographics;

import android.content.Context;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicFieldKey;

import java.util.List;

public interface DemographicField {
    void focusInput();

    String getItemRequirementGroup();

    DemographicFieldKey getDemographicFieldKey();

    String getText();

    List<String> getValidationErrors(Context context);

    boolean hasText();
}
