/*
 * Supplies the lab and radiology variant of the treatment-team patient list: it pairs the shared
 * adapter base with MyPatientDiffUtil and builds a LabRadRowViewHolder for each row, passing
 * itself as both row listeners.
 */
package com.brivitra.clinical.trackboard.patientlist;

import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public class LabRadMyPatientAdapter extends TreatmentTeamPatientAdapter<LabRadRowViewHolder> {
    public LabRadMyPatientAdapter(LocaleFormatting localizer) {
        super(localizer, new MyPatientDiffUtil());
        Intrinsics.checkNotNullParameter(localizer, "localizer");
    }

    @Override
    public LabRadRowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        return new LabRadRowViewHolder(parent, this, this);
    }
}
