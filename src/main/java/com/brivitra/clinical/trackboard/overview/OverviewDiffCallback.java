package com.brivitra.clinical.trackboard.overview;

import com.brivitra.clinical.trackboard.adapter.PatientDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Diff rule for overview rows. It adds the two fields that the row holders print as text to the
 * base comparison.
 */
public final class OverviewDiffCallback
        extends PatientDiffUtil {
  /**
   * <p>Check if two items have the same data and have same provider and attending data.</p>
   *
   * @param oldItem The item currently in the adapter.
   * @param newItem The item currently in the data set.
   * @return {@code true} if the contents of the items are the same or {@code false} if they are
   * different.
   */
  @Override
  public boolean areContentsTheSame(@NotNull EDTrackboardPatient oldItem,
                                    @NotNull EDTrackboardPatient newItem) {
    Intrinsics.checkNotNullParameter(oldItem, "oldItem");
    Intrinsics.checkNotNullParameter(newItem, "newItem");
    if (!super.areContentsTheSame(oldItem, newItem)) {
      return false;
    }
    // Provider detail and attending provider are compared as well, so a change to either redraws
    // the row even when the base fields match.
    if (!Intrinsics.areEqual(oldItem.getProviderDetail(), newItem.getProviderDetail())) {
      return false;
    }
    if (!Intrinsics.areEqual(oldItem.getAttendingProvider(), newItem.getAttendingProvider())) {
      return false;
    }
    return true;
  }
}
