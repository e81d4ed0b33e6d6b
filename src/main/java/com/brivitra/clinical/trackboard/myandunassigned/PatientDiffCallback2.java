package com.brivitra.clinical.trackboard.myandunassigned;

import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.adapters2.UnassignedDiffCallback;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;
import com.brivitra.clinical.trackboard.patientlist.NursingDiffUtil;

/**
 * Determines the differences between two lists of EDTrackboardPatient objects.
 */
public final class PatientDiffCallback2 extends TrackBoardSelectionDiffUtil {

    /**
     * Items count as unchanged only if the base check passes and both sides hold the same
     * isMyPatient value.
     */
    @Override
    public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        g.h0.d.j.d(oldItem, "oldItem");
        g.h0.d.j.d(newItem, "newItem");
        if (!super.areContentsTheSame(oldItem, newItem)) {
            return false;
        } else if (!g.h0.d.j.b(oldItem.getIsMyPatient(), newItem.getIsMyPatient())) {
            return false;
        } else if (g.h0.d.j.b(oldItem.getIsMyPatient(), (Boolean) true)) {
            return new NursingDiffUtil().areContentsTheSame(oldItem, newItem);
        } else {
            return new UnassignedDiffCallback().areContentsTheSame(oldItem, newItem);
        }
    }
}
