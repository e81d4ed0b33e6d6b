/*
 * Decides whether a trackboard patient row needs redrawing by stacking checks: the parent
 * comparison first, then the is-my-patient flag, then a comparison chosen by that flag.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.adapters2.UnassignedEditDiffCallback;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.patientlist.MyPatientDiffUtil;

import java.util.Objects;

public final class PatientDiffCallback extends TrackBoardSelectionDiffUtil {
  @Override
  public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
    // Any failed earlier check returns false; for example, an old flag of TRUE and a new flag of
    // FALSE stops here. Equal TRUE flags use the my-patient comparison, and equal FALSE or null
    // flags use the unassigned one.
    return !super.areContentsTheSame(oldItem, newItem)
        ? false
        : (!Objects.equals(
                oldItem.getIsMyPatient(),
                newItem
                    .getIsMyPatient())
            ? false
            : Objects.equals(oldItem.getIsMyPatient(), Boolean.TRUE)
                ? new MyPatientDiffUtil().areContentsTheSame(oldItem, newItem)
                : new UnassignedEditDiffCallback().areContentsTheSame(oldItem, newItem));
  }
}
