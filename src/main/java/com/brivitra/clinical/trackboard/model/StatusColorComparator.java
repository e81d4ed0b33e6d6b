/*
 * Orders patients by numeric status color, ascending, and breaks ties with the acuity comparator.
 * A color that is not a number is treated as 0 and sorts after all real colors.
 */
package com.brivitra.clinical.trackboard.model;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class StatusColorComparator extends LocalizedComparator<EDTrackboardPatient> {

    public static final StatusColorComparator INSTANCE = new StatusColorComparator();

    @Override
    public int compare(EDTrackboardPatient patientLeft, EDTrackboardPatient patientRight) {
        Intrinsics.checkParameterIsNotNull(patientLeft, "patientLeft");
        Intrinsics.checkParameterIsNotNull(patientRight, "patientRight");

        // Equal color strings go straight to acuity order, which receives this comparator's
        // localizer.
        if (Intrinsics.areEqual(patientLeft.getStatusColor(), patientRight.getStatusColor())) {
            return SortComparatorFactory.instance.getComparator(SortMethod.SortByAcuity, getLocalizer()).compare(patientLeft, patientRight);
        }

        // toLongOrNull gives null for text that is not a number, e.g. "red", and that null becomes
        // 0 below.
        Long  leftValue  = StringsKt.toLongOrNull(patientLeft.getStatusColor());
        Long  rightValue = StringsKt.toLongOrNull(patientRight.getStatusColor());

        long value1 = leftValue  != null ? leftValue.longValue() : 0L;
        long value2 = rightValue != null ? rightValue.longValue() : 0L;

        // A 0 color sorts last: left "0" against right "3" returns 1, which places left after
        // right. Two zero colors fall back to acuity.
        if (value1 == 0L && value2 == 0L) {
            return SortComparatorFactory.instance.getComparator(SortMethod.SortByAcuity, getLocalizer()).compare(patientLeft, patientRight);
        } else if (value1 == 0L) {
            return 1;
        } else if (value2 == 0L) {
            return -1;
        } else {
            // Reaching this branch means neither parse gave null, since a null would have made its
            // value 0.
            if (leftValue == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long value1b = leftValue.longValue();

            if (rightValue == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long value2b = rightValue.longValue();

            // Ascending by color: left "2" against right "5" gives -3, so left comes first.
            return (int) (value1b - value2b);
        }
    }

    private StatusColorComparator() {
        // Empty private constructor prevents instantiation (Singleton)
    }
}
