/*
 * Describes a form field whose value is a list of encounter diagnoses. createIntent opens
 * DiagnosisEditActivity with that list plus the patient id, DAT and service date fixed when the
 * field was built. createView turns one EncounterDiagnosis into a DiagnosisItemView row.
 */
package com.brivitra.chargecapture.chargeeditor;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brivitra.haiku.android.forms.fields.ActionFieldDefinition;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.ArrayList;
import java.util.Date;

public class DiagnosisEditFieldHelper extends ActionFieldDefinition
{
    private final String patientId;
    private final String patientDat;
    private final Date serviceDate;

    public DiagnosisEditFieldHelper(String key, int titleId, String patientId, String patientDat, Date serviceDate)
    {
        super(key, titleId);

        this.patientId = patientId;
        this.patientDat = patientDat;
        this.serviceDate = serviceDate;
    }

    @Override
    public Intent createIntent(Context context, Object value)
    {
        // The cast checks only that the value is an ArrayList; the element type is not verified
        // here.
        return DiagnosisEditActivity.createIntent(context, (ArrayList<EncounterDiagnosis>)value, patientId, patientDat, serviceDate);
    }

    @Override
    public View createView(Context context, Object value)
    {
        // Anything but a single EncounterDiagnosis throws, and a null value fails this test too.
        if (!(value instanceof EncounterDiagnosis))
        {
            throw new ClassCastException("This view helper must be used with a FormLaunchFieldFragment setup to " +
                    "use an ArrayList of EncounterDiagnosis.");
        }

        EncounterDiagnosis diagnosis = (EncounterDiagnosis) value;
        String name = diagnosis.getName();

        // A qualifier is added in parentheses, e.g. name "Fracture" with qualifier title "Left" is
        // shown as "Fracture (Left)".
        if (diagnosis.getQualifier() != null)
        {
            name = String.format("%s (%s)", name, diagnosis.getQualifier().getTitle());
        }

        return new DiagnosisItemView(context, name, diagnosis.getCode(), diagnosis.isPrimary());
    }
}
