/*
 * Extends the patient content comparison with the selection flag. Two snapshots that are equal in
 * every shown field but differ in selectedForTrtEdit, for example false and then true, report
 * different contents, so the row is redrawn.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

public abstract class TrackBoardSelectionDiffUtil extends PatientDiffUtil {
    @Override
    public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        if (!super.areContentsTheSame(oldItem, newItem)) {
            return false;
        } else if (oldItem.getSelectedForTrtEdit() != newItem.getSelectedForTrtEdit()) {
            return false;
        } else {
            return true;
        }
    }
}
