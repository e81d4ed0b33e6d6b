package com.brivitra.clinical.trackboard.myandunassigned;

import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapters2.UnassignedEditViewHolder;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.patientlist.LabRadRowViewHolder;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.Collection;

public final class SectionedPatientAdapter extends MyAndUnassignedAdapter<PatientRowViewHolder> {
    @Override
    public void onBindViewHolder(PatientRowViewHolder patientRowViewHolder, int i) {
        if (i != 0 && i != getHeaderOffset()) {
            super.onBindViewHolder(patientRowViewHolder, i);
        } else if (i != 0 || !(patientRowViewHolder instanceof SectionHeaderViewHolder)) {
            if (patientRowViewHolder instanceof SectionHeaderViewHolder) {
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) patientRowViewHolder;
                SectionType sectionType = SectionType.Unassigned;
                Collection<EDTrackboardPatient> patients = getModelManager().getUnassignedModel().getPatients();
                sectionHeaderViewHolder.bindHeader(sectionType, patients != null ? patients.size() : 0);
            }
        } else {
            SectionHeaderViewHolder sectionHeaderViewHolder2 = (SectionHeaderViewHolder) patientRowViewHolder;
            SectionType sectionType2 = SectionType.MyPatient;
            Collection<EDTrackboardPatient> patients2 = getModelManager().getMyPatientsModel().getPatients();
            sectionHeaderViewHolder2.bindHeader(sectionType2, patients2 != null ? patients2.size() : 0);
        }
    }

    public SectionedPatientAdapter(LocaleFormatting localeFormatting) {
        super(localeFormatting, new PatientDiffCallback());
    }

    @Override // com.brivitra.clinical.trackboard.myandunassigned.MyAndUnassignedAdapter
    public PatientRowViewHolder createRowViewHolder(ViewGroup viewGroup, int i) {
        if (i == SectionType.MyPatient.getValue().intValue()) {
            return new SectionHeaderViewHolder(viewGroup);
        }
        if (i == TrackboardViewType.MyPatient.getValue().intValue()) {
            return new LabRadRowViewHolder(viewGroup, this, this);
        }
        if (i == SectionType.Unassigned.getValue().intValue()) {
            return new SectionHeaderViewHolder(viewGroup);
        }
        return new UnassignedEditViewHolder(viewGroup, this, this);
    }

    @Override // com.brivitra.clinical.trackboard.myandunassigned.MyAndUnassignedAdapter
    public void bindPatientRow(PatientRowViewHolder patientRowViewHolder, EDTrackboardPatient eDTrackboardPatient, boolean z) {
        if (patientRowViewHolder instanceof LabRadRowViewHolder) {
            patientRowViewHolder.bind(eDTrackboardPatient, canSwipeMyPatient(), z);
        } else if (patientRowViewHolder instanceof UnassignedEditViewHolder) {
            patientRowViewHolder.bind(eDTrackboardPatient, canSwipeUnassigned(), z);
        }
    }
}
