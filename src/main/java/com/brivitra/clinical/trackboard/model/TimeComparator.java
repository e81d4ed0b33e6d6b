/*
 * Orders patients by time with larger values first; a time of 0.0 sorts last, and equal times fall
 * back to the acuity comparator.
 */
package com.brivitra.clinical.trackboard.model;

import kotlin.jvm.internal.Intrinsics;

public final class TimeComparator extends LocalizedComparator<EDTrackboardPatient> {

    public static final TimeComparator INSTANCE = new TimeComparator();

    @Override
    public int compare(EDTrackboardPatient patientLeft, EDTrackboardPatient patientRight) {
        Intrinsics.checkParameterIsNotNull(patientLeft, "patientLeft");
        Intrinsics.checkParameterIsNotNull(patientRight, "patientRight");

        if (patientLeft.getTime() == patientRight.getTime())
            return SortComparatorFactory.instance.getComparator(SortMethod.SortByAcuity, getLocalizer()).compare(patientLeft, patientRight);

        // E.g. left 0.0 against right 5.0 gives 1, so left goes after; left 7.0 against right 5.0
        // gives -1, so left goes first.
        return (patientLeft.getTime() == 0.0D
            ? 1 : (patientRight.getTime() == 0.0D
                ? -1 : (patientLeft.getTime() > patientRight.getTime()
                    ? -1 : (patientLeft.getTime() < patientRight.getTime()
                     ? 1 : 0))));
    }

    private TimeComparator() {
        // Empty private constructor prevents instantiation (Singleton)
    }
}
