/*
 * Adds a copy of a row, made by copy(), rather than the row itself, so built lists hold copies
 * while the rows in itemsSource remain the ones that get toggled.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

import com.brivitra.util.Copyable;

import java.util.List;

public final class ViewModelItemUtil {
    public static final boolean addItem(List list, CheckableViewModel checkableViewModel) {
        return addCopy(list, checkableViewModel);
    }

    private static final boolean addCopy(List<CheckableViewModel> list, CheckableViewModel viewModel) {
        Copyable copy = viewModel.copy();
        Intrinsics.checkNotNullExpressionValue(copy, "viewModel.copy()");
        return ((List) list).add(copy);
    }
}
