package com.brivitra.clinical.trackboard.overview;

import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for the attending overview layout. Rows are OverviewAttendingViewHolder, and changes are
 * detected with OverviewAttendingDiffCallback.
 */
public final class OverviewAttendingAdapter
        extends BaseTrackBoardAdapter<OverviewAttendingViewHolder> {
  /**
   * Creates a new instance of the OverviewAttendingAdapter
   *
   * @param localizer The localizer for the adapter
   */
  public OverviewAttendingAdapter(@NotNull LocaleFormatting localizer) {
    super(localizer, new OverviewAttendingDiffCallback());
    Intrinsics.checkNotNullParameter(localizer, "localizer");
  }

  /**
   * Re-initialises the model manager against this adapter. The fragment calls this before the
   * adapter is attached to the list.
   */
  @Override
  public void clearState() {
    initModelManager(this);
  }

  /**
   * Creates a row view holder
   *
   * @param parent   The parent ViewGroup
   * @param viewType Type of the view being created
   * @return The row view holder
   */
  @NotNull
  @Override
  public OverviewAttendingViewHolder createRowViewHolder(@Nullable ViewGroup parent,
                                                         int viewType) {
    return new OverviewAttendingViewHolder(parent, this);
  }
}
