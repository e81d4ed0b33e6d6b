/*
 * Re-checks a field's required mark after each edit, and refreshes the activity's options menu so
 * its state can follow the new text.
 */
package com.brivitra.patientmanagement.demographics;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.brivitra.haiku.resources.patientmanagement.editpatient.DemographicRequirement;
import com.brivitra.haiku.resources.patientmanagement.editpatient.FieldEntity;

public final class RequiredFieldWatcher implements TextWatcher {

    // Field to hold a value for the activity
    final Activity activity;

    // A field for the provided TextView
    final TextView view;

    // The entity that describes the field in the form
    final FieldEntity entity;

    RequiredFieldWatcher(TextView view, Activity activity, FieldEntity entity) {
        this.view = view;
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable e) {
        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            // A null activity skips only the menu refresh; the mark below is still updated.
            currentActivity.invalidateOptionsMenu();
        }

        TextView textView = this.view;
        // Uses the same rule as bindRequiredIndicator: Required with empty text gives true, and
        // NotRequired always gives false. A null Requirement is decorated as NotRequired.
        boolean isEmpty = this.entity.Requirement != DemographicRequirement.NotRequired && TextUtils.isEmpty(e);
        RequiredSymbolDecorator.applyRequiredSymbol(textView, isEmpty, this.entity.Requirement != null ? this.entity.Requirement : DemographicRequirement.NotRequired);
    }
}
