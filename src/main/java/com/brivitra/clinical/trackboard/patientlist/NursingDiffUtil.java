/*
 * Decides whether a nursing row can skip rebinding: two patients count as having the same contents
 * only when the base selection check passes and their nursing vitals are equal by null-safe
 * equals, so any change in vitals redraws the row.
 */
package com.brivitra.clinical.trackboard.patientlist;

import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

public final class NursingDiffUtil extends TrackBoardSelectionDiffUtil {
    @Override
    public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        if (!super.areContentsTheSame(oldItem, newItem)) {
            return false;
        } else {
            return !!Intrinsics.areEqual(oldItem.getNursing().getVitals(), newItem.getNursing().getVitals());
        }
    }
}
