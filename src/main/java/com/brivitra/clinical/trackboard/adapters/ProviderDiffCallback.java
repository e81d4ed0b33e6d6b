package com.brivitra.clinical.trackboard.adapters;

import com.brivitra.clinical.trackboard.adapter.PatientDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import g.h0.d.j;

/**
 * Extends the base diff with the fields ProviderViewHolder draws: provider detail, attending
 * provider and vitals.
 */
public final class ProviderDiffCallback extends PatientDiffUtil {
  @Override
  public boolean areContentsTheSame(EDTrackboardPatient oldItem, EDTrackboardPatient newItem) {
    j.d(oldItem, "oldItem");
    j.d(newItem, "newItem");
    // Base checks run first. The first differing field returns false, so the row is rebound.
    if (!super.areContentsTheSame(oldItem, newItem)) {
      return false;
    }
    if (!j.b(oldItem.getProviderDetail(), newItem.getProviderDetail())) {
      return false;
    }
    if (!j.b(oldItem.getAttendingProvider(), newItem.getAttendingProvider())) {
      return false;
    }
    return j.b(oldItem.getNursing().getVitals(), newItem.getNursing().getVitals());
  }
}
