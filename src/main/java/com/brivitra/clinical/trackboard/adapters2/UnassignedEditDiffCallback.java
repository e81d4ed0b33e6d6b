package com.brivitra.clinical.trackboard.adapters2;

import com.brivitra.clinical.trackboard.adapter.TrackBoardSelectionDiffUtil;
import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adds no checks of its own. Edit-mode rows match exactly when the selection-aware base comparison
 * says they match.
 */
public final class UnassignedEditDiffCallback
        extends TrackBoardSelectionDiffUtil {

  /**
   * <p>Check if two items have the same data.</p>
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

    return true;
  }
}
