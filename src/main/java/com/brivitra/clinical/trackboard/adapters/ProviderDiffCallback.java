/*
 * Decides whether a provider row needs redrawing. The base fields, provider detail, attending
 * provider and nursing vitals must all match, and the check stops at the first difference.
 */
package com.brivitra.clinical.trackboard.adapters;

import com.brivitra.clinical.trackboard.adapter.PatientDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.Intrinsics;

public final class ProviderDiffCallback extends PatientDiffUtil {
  @Override
  public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
    Intrinsics.checkNotNullParameter(newItem, "newItem");
    if (!super.areContentsTheSame(oldItem, newItem)) {
      return false;
    }
    if (!Intrinsics.areEqual(oldItem.getProviderDetail(), newItem.getProviderDetail())) {
      return false;
    }
    if (!Intrinsics.areEqual(oldItem.getAttendingProvider(), newItem.getAttendingProvider())) {
      return false;
    }
    // Vitals go through a null-safe equals. A changed vitals collection makes the row rebind and
    // redraw through VitalsBinder.
    return Intrinsics.areEqual(oldItem.getNursing().getVitals(), newItem.getNursing().getVitals());
  }
}
