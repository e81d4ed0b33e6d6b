/*
 * Decides whether a physician row must be redrawn when the list updates. Contents match only if
 * the base comparison passes and every extra field checked here is equal. Checks run in order and
 * stop at the first difference.
 */
package com.brivitra.clinical.trackboard.adapters;

import com.brivitra.clinical.trackboard.adapter.PatientDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

/**
 * Extends the base diff with the fields PhysicianViewHolder draws: lab display, rad count, lab
 * and rad abnormal markers, provider detail and attending provider.
 */
public final class PatientDiffCallback extends PatientDiffUtil {
  @Override
  public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
    Intrinsics.checkNotNullParameter(newItem, "newItem");
    // A difference in the base fields ends the check at once, before any physician field is read.
    if (!super.areContentsTheSame(oldItem, newItem)) {
      return false;
    }
    // Intrinsics.areEqual is a null-safe equals, so two null lab displays count as equal.
    if (!Intrinsics.areEqual(oldItem.getPhysician().getLabDisplay(), newItem.getPhysician().getLabDisplay())) {
      return false;
    }
    if (oldItem.getPhysician().getRadCount() != newItem.getPhysician().getRadCount()) {
      return false;
    }
    // Abnormal codes compare as plain numbers. For example, labAbnormal going from 1 to 2 returns
    // false, so the row rebinds and PhysicianViewHolder swaps abnormal_icon for critical_icon.
    if (oldItem.getPhysician().getLabAbnormal() != newItem.getPhysician().getLabAbnormal()) {
      return false;
    }
    if (oldItem.getPhysician().getRadAbnormal() != newItem.getPhysician().getRadAbnormal()) {
      return false;
    }
    if (!Intrinsics.areEqual(oldItem.getProviderDetail(), newItem.getProviderDetail())) {
      return false;
    }
    return Intrinsics.areEqual(oldItem.getAttendingProvider(), newItem.getAttendingProvider());
  }
}
