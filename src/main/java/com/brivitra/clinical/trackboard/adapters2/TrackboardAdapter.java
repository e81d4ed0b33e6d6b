/*
 * Supplies the unassigned-patient list adapter. It pairs the base list adapter with an
 * UnassignedDiffCallback for comparing rows, and builds each row as an
 * UnassignedPatientViewHolder.
 */
package com.brivitra.clinical.trackboard.adapters2;

import android.view.ViewGroup;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import kotlin.jvm.internal.Intrinsics;

public final class TrackboardAdapter extends UnassignedListAdapter<UnassignedPatientViewHolder> {
    public TrackboardAdapter(LocaleFormatting localizer) {
        super(localizer, new UnassignedDiffCallback());
        // The null check runs only after super has already received the localizer.
        Intrinsics.checkNotNullParameter(localizer, "localizer");
    }

    @Override
    public UnassignedPatientViewHolder createRowViewHolder(ViewGroup viewGroup, int viewType) {
        // The adapter fills both trailing holder parameters; the view type is ignored.
        return new UnassignedPatientViewHolder(viewGroup, this, this);
    }
}
