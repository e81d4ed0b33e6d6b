package com.brivitra.haiku.android.clinicalreview;

import java.util.List;

/**
 * Diff callback over clinical review view models.
 */
final class ClinicalReviewDiffCallback extends androidx.recyclerview.widget.h_2.b_2 {
    private final List<CheckableViewModel> oldItems;
    private final List<CheckableViewModel> newItems;

    public ClinicalReviewDiffCallback(List<? extends CheckableViewModel> oldItems, List<? extends CheckableViewModel> newItems) {
        g.h0.d.j.d(oldItems, "oldItems");
        g.h0.d.j.d(newItems, "newItems");
        // The casts only drop the wildcard; the lists are kept as passed, not copied.
        this.oldItems = (List<CheckableViewModel>) oldItems;
        this.newItems = (List<CheckableViewModel>) newItems;
    }

    @Override
    public int e() {
        return this.oldItems.size();
    }

    @Override
    public int d() {
        return this.newItems.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        // Items are paired by matches on the old item, not by equality.
        return this.oldItems.get(oldItemPosition).matches(this.newItems.get(newItemPosition));
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return g.h0.d.j.b(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }
}
