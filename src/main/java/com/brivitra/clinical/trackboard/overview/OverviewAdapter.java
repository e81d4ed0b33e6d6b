package com.brivitra.clinical.trackboard.overview;

import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for the standard overview layout. Rows are OverviewPatientViewHolder, and changes are
 * detected with OverviewDiffCallback.
 */
public final class OverviewAdapter
        extends BaseTrackBoardAdapter<OverviewPatientViewHolder> {
  /**
   * Creates a new instance of the OverviewAdapter
   *
   * @param localizer The localizer for the adapter
   */
  public OverviewAdapter(@NotNull LocaleFormatting localizer) {
    super(localizer, new OverviewDiffCallback());
    Intrinsics.checkNotNullParameter(localizer, "localizer");
  }

  /**
   * Re-initialises the model manager against this adapter. The fragment calls this before
   * attaching the adapter to the RecyclerView.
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
  public OverviewPatientViewHolder createRowViewHolder(@Nullable ViewGroup parent,
                                                       int viewType) {
    return new OverviewPatientViewHolder(parent, this);
  }
}
