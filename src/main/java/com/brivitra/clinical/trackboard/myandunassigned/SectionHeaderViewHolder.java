/*
 * Row holder for both section headers: it inflates the section header layout and keeps its text
 * view. bindHeader then writes the section's localized label followed by the patient count in
 * parentheses.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivitra.clinical.trackboard.IdRes;
import com.brivitra.clinical.trackboard.LayoutRes;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.NoWhenBranchMatchedException;

public final class SectionHeaderViewHolder extends PatientRowViewHolder {
    private final TextView headerTextView;

    public SectionHeaderViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup != null ? viewGroup.getContext() : null).inflate(LayoutRes.section_header_cell, viewGroup, false), null);
        View findViewById = this.itemView.findViewById(IdRes.MyAndUnHeaderText);
        this.headerTextView = (TextView) findViewById;
    }

    /**
     * Example: with 3 unassigned patients, the text reads as the unassigned label followed by "
     * (3)"; the count is shown exactly as passed, including 0.
     */
    public final void bindHeader(SectionType sectionType, int count) {
        String label;
        switch (sectionType) {
            case MyPatient:
                label = this.headerTextView.getContext().getString(TrackboardStrings.my_patients_section_header);
                break;
            case Unassigned:
                label = this.headerTextView.getContext().getString(TrackboardStrings.unassigned_section_header);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.headerTextView.setText(label + " (" + count + ")");
    }

    /**
     * Header rows carry no patient, so this leaves the view unchanged. SectionedPatientAdapter
     * calls bindHeader for these holders instead.
     */
    @Override // com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder
    public void bind(EDTrackboardPatient patient, boolean highlight, boolean bindAcuityCircle) {
    }
}
