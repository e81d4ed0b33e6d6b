/*
 * Fragment that lists patient summaries for the overview. onCreateView picks an adapter by user
 * type and resets it. It then enables stable ids, registers the fragment as the adapter's view
 * listener, attaches the adapter to the base class's RecyclerView and reloads the saved sort. The
 * adapter field is set only there, so getAdapter throws if called first. When no patients are
 * loaded, the list shows the no_loaded_patients text.
 */
package com.brivitra.clinical.trackboard.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.trackboard.TrackboardStrings;
import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.clinical.trackboard.adapter.PatientListFragment;
import com.brivitra.clinical.trackboard.adapter.PatientRowViewHolder;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Fragment displays the list of patient summaries
 */
public final class OverviewFragment
        extends PatientListFragment {
  /**
   * Set in onCreateView: OverviewAttendingAdapter for nursing users, OverviewAdapter otherwise.
   * Reading it before then throws UninitializedPropertyAccessException naming
   * _overviewListAdapter.
   */
  private BaseTrackBoardAdapter<? extends PatientRowViewHolder> overviewAdapter;
  /**
   * Emptied by clearCache whenever it is non-null.
   */
  private HashMap viewCache;

  /**
   * @return User-friendly message string indicating no patients are loaded.
   */
  @NotNull
  @Override
  public String getEmptyMessage() {
    String message = getString(TrackboardStrings.no_loaded_patients);
    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.no_loaded_patients)");
    return message;
  }

  /**
   * @return The list adapter tied to the data
   */
  @NotNull
  @Override
  public BaseTrackBoardAdapter<? extends PatientRowViewHolder> getAdapter() {
    BaseTrackBoardAdapter<? extends PatientRowViewHolder> baseTrackBoardAdapter =
            this.overviewAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_overviewListAdapter");
      throw null;
    }
    return baseTrackBoardAdapter;
  }

  @Override
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // The base class creates the view. That view is returned once the adapter is attached to
    // getRecyclerView.
    View superView = super.onCreateView(inflater, container, savedInstanceState);

    // Nursing users get the attending adapter. Both adapters take the locale settings read from
    // the application.
    if (isNursingUser()) {
      HaikuApplication haikuApplication = this.getHaikuApplication();
      Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
      LocaleFormatting localizer = haikuApplication.getLocaleSettings();
      Intrinsics.checkNotNullExpressionValue(localizer, "haikuApplication.epicLocalizer");
      overviewAdapter = new OverviewAttendingAdapter(localizer);
    } else {
      HaikuApplication haikuApplication = this.getHaikuApplication();
      Intrinsics.checkNotNullExpressionValue(haikuApplication, "haikuApplication");
      LocaleFormatting localizer = haikuApplication.getLocaleSettings();
      Intrinsics.checkNotNullExpressionValue(localizer, "haikuApplication.epicLocalizer");
      overviewAdapter = new OverviewAdapter(localizer);
    }
    BaseTrackBoardAdapter baseTrackBoardAdapter;

    baseTrackBoardAdapter = overviewAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_overviewListAdapter");
      throw null;
    }
    // clearState reinitialises the model manager before the adapter is attached or receives any
    // data.
    baseTrackBoardAdapter.clearState();
    RecyclerView.Adapter recyclerViewAdapter = overviewAdapter;
    if (recyclerViewAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_overviewListAdapter");
      throw null;
    }
    // Stable ids are set before setAdapter, because RecyclerView.Adapter refuses to change them
    // once observers are registered.
    recyclerViewAdapter.setHasStableIds(true);
    baseTrackBoardAdapter = overviewAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_overviewListAdapter");
      throw null;
    }
    // The fragment itself receives the adapter's view events.
    baseTrackBoardAdapter.setViewListener(this);
    RecyclerView recyclerView = this.getRecyclerView();
    baseTrackBoardAdapter = overviewAdapter;
    if (baseTrackBoardAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("_overviewListAdapter");
      throw null;
    }
    recyclerView.setAdapter(baseTrackBoardAdapter);
    // Sort state is reloaded last, once the adapter is attached to the list.
    this.reloadSortState();
    return superView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The cache is cleared only after the base class has destroyed the view.
    this.clearCache();
  }

  @Override
  public void clearCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
  }
}
