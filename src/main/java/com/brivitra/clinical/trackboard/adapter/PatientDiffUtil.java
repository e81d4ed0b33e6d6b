/*
 * Tells ListAdapter diffing whether two patient snapshots are the same row and whether that row
 * must be redrawn. Identity is the pair of patient ID and DAT, the same pair getItemId turns into
 * a row id. A patient whose other fields change therefore stays in place and is rebound, rather
 * than removed and reinserted.
 */
package com.brivitra.clinical.trackboard.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

public abstract class PatientDiffUtil extends DiffUtil.ItemCallback<EDTrackboardPatient> {
    @Override
    public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        if (!Intrinsics.areEqual(oldItem.getBedName(), newItem.getBedName())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getPatientName(), newItem.getPatientName())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getAgeSex(), newItem.getAgeSex())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getAcuity(), newItem.getAcuity())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getAcuityColor(), newItem.getAcuityColor())) {
            return false;
        } else if (oldItem.getAcuityWeight() != newItem.getAcuityWeight()) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getCCDetail(), newItem.getCCDetail())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getCCDisplay(), newItem.getCCDisplay())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getStatusColor(), newItem.getStatusColor())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getStatusDetail(), newItem.getStatusDetail())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getTimeDisplay(), newItem.getTimeDisplay())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getTimeDetail(), newItem.getTimeDetail())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getMatchTooltip(), newItem.getMatchTooltip())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getPatientLegalName(), newItem.getPatientLegalName())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getPatientPreferredName(), newItem.getPatientPreferredName())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getTotalToolTip(), newItem.getTotalToolTip())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getAcuityIconKey(), newItem.getAcuityIconKey())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getAcuityIconConfig(), newItem.getAcuityIconConfig())) {
            return false;
        } else {
            return Intrinsics.areEqual(oldItem.getStatusFlags(), newItem.getStatusFlags());
        }
    }

    @Override
    public boolean areItemsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        if (!Intrinsics.areEqual(oldItem.getPatientID(), newItem.getPatientID())) {
            return false;
        } else if (!Intrinsics.areEqual(oldItem.getPatientDAT(), newItem.getPatientDAT())) {
            return false;
        } else {
            return true;
        }
    }
}
