/*
 * Decides whether a patient row's content changed. It first applies the base selection comparison,
 * then requires the same my-patient status. It then uses the nursing comparison for the user's own
 * patients and the unassigned comparison for everyone else.
 */
package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.adapters2.UnassignedDiffCallback;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.patientlist.NursingDiffUtil;

/**
 * Determines the differences between two lists of EDTrackboardPatient objects.
 */
public final class PatientDiffCallback2 extends TrackBoardSelectionDiffUtil {

    @Override
    public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newItem, "newItem");
        if (!super.areContentsTheSame(oldItem, newItem)) {
            return false;
        } else if (!kotlin.jvm.internal.Intrinsics.areEqual(oldItem.getIsMyPatient(), newItem.getIsMyPatient())) {
            return false;
        } else if (kotlin.jvm.internal.Intrinsics.areEqual(oldItem.getIsMyPatient(), (Boolean) true)) {
            return new NursingDiffUtil().areContentsTheSame(oldItem, newItem);
        } else {
            return new UnassignedDiffCallback().areContentsTheSame(oldItem, newItem);
        }
    }
}
