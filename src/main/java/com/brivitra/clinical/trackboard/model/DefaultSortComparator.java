package com.brivitra.clinical.trackboard.model;

/**
 * Compares patients by default sort order.
 */
public final class DefaultSortComparator extends LocalizedComparator<EDTrackboardPatient> {
    public static final DefaultSortComparator INSTANCE = new DefaultSortComparator();

    private DefaultSortComparator() {
    }

    /**
     * Compare two patients.
     *
     * @param patientLeft The first patient.
     * @param patientRight The second patient.
     * @return Zero if the patients are equal (using all of the sort keys). A negative number if the left patient is
     *         supposed to appear before the right patient. Otherwise a positive number.
     */
    @Override
    public int compare(EDTrackboardPatient patientLeft, EDTrackboardPatient patientRight) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientLeft, "patientLeft");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(patientRight, "patientRight");
        // Default sort keys compare as localized text through the collator. Ties fall to the
        // acuity comparator, which supplies the remaining keys.
        int c = getLocalizer().getCollator().compare(patientLeft.getDefaultSort(), patientRight.getDefaultSort());
        if (c == 0) {
            // Identical default sort orders.
            return SortComparatorFactory.instance.getComparator(SortMethod.SortByAcuity, getLocalizer())
                            .compare(patientLeft, patientRight);
        }
        return c;
    }
}
