package com.brivitra.clinical.trackboard.patientlist;

import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

/**
 * Treats two patients as equal only when the base check passes and lab count, rad count, lab and
 * rad abnormal markers and provider detail all match. Any difference makes the lab/rad row rebind.
 */
public final class MyPatientDiffUtil extends TrackBoardSelectionDiffUtil {
    @Override
    public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if (!super.areContentsTheSame(oldItem, newItem)) {
            return false;
        } else if (oldItem.getPhysician().getLabCount() != newItem.getPhysician().getLabCount()) {
            return false;
        } else if (oldItem.getPhysician().getRadCount() != newItem.getPhysician().getRadCount()) {
            return false;
        } else if (oldItem.getPhysician().getLabAbnormal() != newItem.getPhysician().getLabAbnormal()) {
            return false;
        } else if (oldItem.getPhysician().getRadAbnormal() != newItem.getPhysician().getRadAbnormal()) {
            return false;
        } else {
            // Provider detail is the text LabRadRowViewHolder shows as the treatment name.
            return !!Intrinsics.areEqual(oldItem.getProviderDetail(), newItem.getProviderDetail());
        }
    }
}
