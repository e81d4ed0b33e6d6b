/*
 * Emits a pair holding the newest checkable list and the newest order-details map whenever either
 * source LiveData changes. The side that did not change is read through getValue, so it can be
 * null until that source has emitted. For example, a list arriving before any map yields
 * Pair(list, null).
 */
package com.brivitra.haiku.android.clinicalreview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Combines order details with checkable view models.
 */
final class CheckableOrderMerger extends MediatorLiveData<Pair<List<CheckableViewModel>, Map<String, SectionCellViewModel>>> {
    public CheckableOrderMerger(
        final LiveData<List<CheckableViewModel>> checkableViewModels,
        final LiveData<Map<String, SectionCellViewModel>> orderDetails
    ) {
        Intrinsics.checkNotNullParameter(checkableViewModels, "checkableViewModels");
        Intrinsics.checkNotNullParameter(orderDetails, "orderDetails");

        addSource(checkableViewModels, new Observer<List<CheckableViewModel>>() {
            @Override
            public void onChanged(List<CheckableViewModel> viewModels) {
                setValue(TuplesKt.to(viewModels, orderDetails.getValue()));
            }
        });

        addSource(orderDetails, new Observer<Map<String, SectionCellViewModel>>() {
            @Override
            public void onChanged(Map<String, SectionCellViewModel> orderDetails) {
                setValue(TuplesKt.to(checkableViewModels.getValue(), orderDetails));
            }
        });
    }
}
