/*
 * Builds and binds the rows of the sectioned patient list. The two SectionType codes become header
 * rows, TrackboardViewType.MyPatient becomes a LabRadRowViewHolder, and every other type becomes
 * an UnassignedEditViewHolder. Header positions 0 and getHeaderOffset() show a section label with
 * the current list size. All other positions are bound by the base adapter.
 */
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
    /**
     * Position 0 with a header holder shows the my-patients header, and position getHeaderOffset()
     * with a header holder shows the unassigned header. A header position bound to any other
     * holder is left as is. Counts come from the list sizes, with a null list counted as 0.
     */
    @Override
    public void onBindViewHolder(PatientRowViewHolder patientRowViewHolder, int position) {
        if (position != 0 && position != getHeaderOffset()) {
            super.onBindViewHolder(patientRowViewHolder, position);
        } else if (position != 0 || !(patientRowViewHolder instanceof SectionHeaderViewHolder)) {
            if (patientRowViewHolder instanceof SectionHeaderViewHolder) {
                SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) patientRowViewHolder;
                Collection<EDTrackboardPatient> patients = getModelManager().getUnassignedModel().getPatients();
                sectionHeaderViewHolder.bindHeader(SectionType.Unassigned, patients != null ? patients.size() : 0);
            }
        } else {
            SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) patientRowViewHolder;
            Collection<EDTrackboardPatient> patients = getModelManager().getMyPatientsModel().getPatients();
            sectionHeaderViewHolder.bindHeader(SectionType.MyPatient, patients != null ? patients.size() : 0);
        }
    }

    public SectionedPatientAdapter(LocaleFormatting localeFormatting) {
        super(localeFormatting, new PatientDiffCallback());
    }

    @Override // com.brivitra.clinical.trackboard.myandunassigned.MyAndUnassignedAdapter
    public PatientRowViewHolder createRowViewHolder(ViewGroup viewGroup, int viewType) {
        // Only the two SectionType codes and TrackboardViewType.MyPatient are tested, so any
        // unrecognized view type falls through to the unassigned edit row.
        if (viewType == SectionType.MyPatient.getValue().intValue()) {
            return new SectionHeaderViewHolder(viewGroup);
        }
        if (viewType == TrackboardViewType.MyPatient.getValue().intValue()) {
            return new LabRadRowViewHolder(viewGroup, this, this);
        }
        if (viewType == SectionType.Unassigned.getValue().intValue()) {
            return new SectionHeaderViewHolder(viewGroup);
        }
        return new UnassignedEditViewHolder(viewGroup, this, this);
    }

    @Override // com.brivitra.clinical.trackboard.myandunassigned.MyAndUnassignedAdapter
    public void bindPatientRow(PatientRowViewHolder patientRowViewHolder, EDTrackboardPatient eDTrackboardPatient, boolean isHighlighted) {
        if (patientRowViewHolder instanceof LabRadRowViewHolder) {
            patientRowViewHolder.bind(eDTrackboardPatient, canSwipeMyPatient(), isHighlighted);
        } else if (patientRowViewHolder instanceof UnassignedEditViewHolder) {
            patientRowViewHolder.bind(eDTrackboardPatient, canSwipeUnassigned(), isHighlighted);
        }
    }
}
