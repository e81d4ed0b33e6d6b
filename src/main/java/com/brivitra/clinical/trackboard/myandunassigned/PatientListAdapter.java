/*
 * Drives a two-section list of my patients and unassigned patients, with a header row at position
 * 0 and another at the header offset. createRowViewHolder maps view types to header, my-patient or
 * unassigned holders. onBindViewHolder fills each header with its section's count from the model
 * manager and hands every other position to the parent. bindPatientRow and getSwipeConfig then
 * treat my-patient and unassigned rows differently.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.ColorIds;
import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.clinical.trackboard.adapter.SwipeActionConfiguration;
import com.brivitra.clinical.trackboard.adapter.TrackboardViewType;
import com.brivitra.clinical.trackboard.adapters2.UnassignedPatientViewHolder;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.patientlist.NursingRowViewHolder;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import design.branding.themes.ColorCompat;

import java.util.Collection;

public final class PatientListAdapter extends MyAndUnassignedAdapter<PatientRowViewHolder> {
  public PatientListAdapter(LocaleFormatting localizer) {
    super(localizer, new PatientDiffCallback2());
  }

  @Override
  public void onBindViewHolder(PatientRowViewHolder holder, int position) {
    // Position 0 and the header offset hold the section headers.
    if (position == 0 || position == getHeaderOffset()) {
      // Stays 0 if a header position holds a holder that is not a SectionHeaderViewHolder, and in
      // that case nothing is bound.
      Integer num = 0;
      // Position 0 is tested first, so if the header offset is also 0 the row shows the my-patient
      // header.
      if (position == 0 && holder instanceof SectionHeaderViewHolder) {
        SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
        SectionType myPatient = SectionType.MyPatient;
        Collection<EDTrackboardPatient> myPatients = getModelManager().getMyPatientsModel().getPatients();
        // A null patient collection shows a count of 0 instead of throwing.
        num = myPatients != null ? myPatients.size() : 0;

        sectionHeaderViewHolder.bindHeader(myPatient, num);
      } else if (holder instanceof SectionHeaderViewHolder) {
        // Reached only at the header offset, which gets the unassigned header and count.
        SectionHeaderViewHolder sectionHeaderViewHolder = (SectionHeaderViewHolder) holder;
        SectionType unassigned = SectionType.Unassigned;
        Collection<EDTrackboardPatient> unassignedPatients = getModelManager().getUnassignedModel().getPatients();
        num = unassignedPatients != null ? unassignedPatients.size() : 0;

        sectionHeaderViewHolder.bindHeader(unassigned, num);
      }
    } else {
      // Every non-header position is bound by the parent adapter.
      super.onBindViewHolder(holder, position);
    }
  }

  /**
   * My-patient rows (NursingRowViewHolder) get an unassign swipe, and every other holder gets an
   * assign swipe. Each label has the line separator substituted into its format string, and the
   * 20.0f size is passed along with the screen's scaledDensity.
   */
  @Override
  public SwipeActionConfiguration getSwipeConfig(RecyclerView.ViewHolder viewHolder) {
    return viewHolder instanceof NursingRowViewHolder
        ? new SwipeActionConfiguration(
            ColorCompat.getThemeColor(
                viewHolder.itemView.getContext(),
                ColorIds
                    .unassign_swipe_color),
            String.format(
                viewHolder.itemView.getContext().getString(
                    TrackboardStrings
                        .treatment_team_unassign_swipe),
                System.lineSeparator()),
            20.0f,
            viewHolder.itemView.getContext().getResources().getDisplayMetrics().scaledDensity)
        : new SwipeActionConfiguration(
            ColorCompat.getThemeColor(
                viewHolder.itemView.getContext(),
                ColorIds
                    .assign_swipe_color),
            String.format(
                viewHolder.itemView.getContext().getString(
                    TrackboardStrings
                        .treatment_team_assign_swipe),
                System.lineSeparator()),
            20.0f,
            viewHolder.itemView.getResources().getDisplayMetrics().scaledDensity);
  }

  @Override
  public PatientRowViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
    // Checked in order: the two section types give headers, and the my-patient row type gives a
    // NursingRowViewHolder. Any other view type, including an unknown one, falls through to
    // UnassignedPatientViewHolder.
    return viewType == SectionType.MyPatient.getValue().intValue()
        ? new SectionHeaderViewHolder(parent)
        : viewType == TrackboardViewType.MyPatient.getValue().intValue()
            ? new NursingRowViewHolder(
                parent,
                this,
                this)
            : viewType
                == SectionType.Unassigned.getValue().intValue()
                ? new SectionHeaderViewHolder(parent)
                : new UnassignedPatientViewHolder(
                    parent,
                    this,
                    this);
  }

  /**
   * My-patient rows take the my-patient swipe permission and unassigned rows take the unassigned
   * one. Any other holder type, such as a section header, is left unbound.
   */
  @Override
  public void bindPatientRow(PatientRowViewHolder holder, EDTrackboardPatient patient, boolean isHighlighted) {
    if (holder instanceof NursingRowViewHolder) {
      NursingRowViewHolder nursingRowViewHolder = (NursingRowViewHolder) holder;
      nursingRowViewHolder.bind(patient, canSwipeMyPatient(), isHighlighted);
      return;
    }
    if (holder instanceof UnassignedPatientViewHolder) {
      ((UnassignedPatientViewHolder) holder).bind(
              patient, canSwipeUnassigned(), isHighlighted);
    }
  }
}
