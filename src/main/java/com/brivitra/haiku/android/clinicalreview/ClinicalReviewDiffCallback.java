/*
 * A RecyclerView DiffUtil callback that compares two lists of CheckableViewModel. It treats items
 * as the same entry when matches says so, and as unchanged when they are equal. Both lists are
 * kept by reference, not copied.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

final class ClinicalReviewDiffCallback extends androidx.recyclerview.widget.DiffUtil.Callback {
    private final List<CheckableViewModel> oldItems;
    private final List<CheckableViewModel> newItems;

    public ClinicalReviewDiffCallback(List<? extends CheckableViewModel> oldItems, List<? extends CheckableViewModel> newItems) {
        // Null lists fail here at construction rather than later inside DiffUtil.
        Intrinsics.checkNotNullParameter(oldItems, "oldItems");
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        // The unchecked cast is safe for this use because the lists are only read.
        this.oldItems = (List<CheckableViewModel>) oldItems;
        this.newItems = (List<CheckableViewModel>) newItems;
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // matches decides identity, so DiffUtil can detect moves and updates; areContentsTheSame
        // then decides whether a matched item needs rebinding.
        return this.oldItems.get(oldItemPosition).matches(this.newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A null-safe equals, so two null entries count as unchanged.
        return Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }
}
