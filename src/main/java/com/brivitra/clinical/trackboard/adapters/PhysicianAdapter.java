/*
 * Row adapter for the physician layout. It builds PhysicianViewHolder rows, passes itself to them
 * as the click listener, and hands the base adapter a PatientDiffCallback so updates compare the
 * physician-only fields.
 */
package com.brivitra.clinical.trackboard.adapters;

import android.view.ViewGroup;

import com.brivitra.clinical.trackboard.adapter.BaseTrackBoardAdapter;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public final class PhysicianAdapter extends BaseTrackBoardAdapter<PhysicianViewHolder> {
  public PhysicianAdapter(LocaleFormatting localizer) {
    super(checkLocalizer(localizer), new PatientDiffCallback());
  }

  /**
   * Static so it can run inside the super call, where Java allows no earlier statement. A null
   * localizer throws before the base constructor sees it.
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
  public PhysicianViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
    // viewType is ignored, so every row uses the physician layout.
    return new PhysicianViewHolder(parent, this);
  }
}
