/*
 * Supplies the nursing variant of the treatment-team patient list: it pairs the shared adapter
 * base with NursingDiffUtil and builds a NursingRowViewHolder for each row, passing itself as both
 * row listeners.
 */
package com.brivitra.clinical.trackboard.patientlist;

import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public final class NursingMyPatientAdapter extends TreatmentTeamPatientAdapter<NursingRowViewHolder> {
    public NursingMyPatientAdapter(LocaleFormatting localizer) {
        super(localizer, new NursingDiffUtil());
        Intrinsics.checkNotNullParameter(localizer, "localizer");
    }

    @Override
    public NursingRowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        return new NursingRowViewHolder(parent, this, this);
    }
}
