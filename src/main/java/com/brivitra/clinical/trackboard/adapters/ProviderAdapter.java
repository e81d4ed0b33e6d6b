/*
 * Row adapter for the provider layout. It builds ProviderViewHolder rows with itself as their
 * click listener, and gives the base adapter a ProviderDiffCallback so that changes in vitals and
 * provider fields trigger a redraw.
 */
package com.brivitra.clinical.trackboard.adapters;

import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public final class ProviderAdapter extends BaseTrackBoardAdapter<ProviderViewHolder> {
  public ProviderAdapter(LocaleFormatting localeFormatting) {
    super(checkLocalizer(localeFormatting), new ProviderDiffCallback());
  }

  /**
   * Static so the null check runs inside the super call, before the base constructor receives the
   * localizer.
   */
  private static LocaleFormatting checkLocalizer(LocaleFormatting localizer) {
    Intrinsics.checkNotNullParameter(localizer, "localizer");
    return localizer;
  }

  @Override
  public void clearState() {
    initModelManager(this);
  }

  @Override
  public ProviderViewHolder createRowViewHolder(ViewGroup viewGroup, int viewType) {
    // viewType is ignored, so every row uses the provider layout.
    return new ProviderViewHolder(viewGroup, this);
  }
}
