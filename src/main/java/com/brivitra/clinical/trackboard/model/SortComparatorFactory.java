/*
 * Returns the comparator for a sort method after handing it the caller's LocaleFormatting. Each
 * choice is a shared singleton instance, so the localizer is written onto that shared object on
 * every call. The most recent caller's localizer is therefore the one used by everyone holding
 * that comparator.
 */
package com.brivitra.clinical.trackboard.model;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;

import java.util.Comparator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class SortComparatorFactory {
    public static final SortComparatorFactory instance = new SortComparatorFactory();

    public final Comparator<EDTrackboardPatient> getComparator(SortMethod sortType, LocaleFormatting localizer) {
        Intrinsics.checkParameterIsNotNull(sortType, "sortType");
        Intrinsics.checkParameterIsNotNull(localizer, "localizer");
        LocalizedComparator selected;
        switch (sortType) {
            case SortDefault:
                selected = DefaultSortComparator.INSTANCE;
                break;
            case SortByAcuity:
                selected = AcuityPatientComparator.INSTANCE;
                break;
            case SortByBed:
                selected = BedNamePatientComparator.INSTANCE;
                break;
            case SortByStatus:
                selected = StatusColorComparator.INSTANCE;
                break;
            case SortByTime:
                selected = TimeComparator.INSTANCE;
                break;
            // Reached only for a SortMethod constant with no case above; it throws instead of
            // returning null.
            default:
                throw new NoWhenBranchMatchedException();
        }

        LocalizedComparator comparator = selected;
        // Required because LocalizedComparator.getLocalizer throws until a localizer is set.
        comparator.setLocalizer(localizer);

        return comparator;
    }

    private SortComparatorFactory() {
        // Empty constructor to ensure that this class runs as singleton instance
    }
}
