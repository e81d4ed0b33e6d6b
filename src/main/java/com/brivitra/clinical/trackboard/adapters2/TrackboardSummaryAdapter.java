/*
 * Supplies the editable unassigned-patient list adapter. It pairs the base list adapter with an
 * UnassignedEditDiffCallback for comparing rows, and builds each row as an
 * UnassignedEditViewHolder.
 */
package com.brivitra.clinical.trackboard.adapters2;

import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public final class TrackboardSummaryAdapter extends UnassignedListAdapter<UnassignedEditViewHolder> {
    public TrackboardSummaryAdapter(LocaleFormatting localizer) {
        super(localizer, new UnassignedEditDiffCallback());
        // The null check runs only after super has already received the localizer.
        Intrinsics.checkNotNullParameter(localizer, "localizer");
    }

    @Override
    public UnassignedEditViewHolder createRowViewHolder(ViewGroup viewGroup, int viewType) {
        // The adapter fills both trailing holder parameters; the view type is ignored.
        return new UnassignedEditViewHolder(viewGroup, this, this);
    }
}
