package com.brivitra.clinical.trackboard.model;

/**
 * Compares two patients by bed name.
 */
public final class BedNamePatientComparator extends LocalizedComparator<EDTrackboardPatient> {
    public static final BedNamePatientComparator INSTANCE = new BedNamePatientComparator();

    private BedNamePatientComparator() {
    }

    /**
     * Compares patients by bed name and status, falling back on the acuity comparator when both bed names are empty
     * or equal.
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
        // Two empty bed names order by acuity, the same way identical bed names do below.
        if (patientLeft.getBedName().length() == 0 && patientRight.getBedName().length() == 0) {
            // Both beds are empty
            return SortComparatorFactory.instance.getComparator(SortMethod.SortByAcuity, getLocalizer())
                    .compare(patientLeft, patientRight);
        } else {
            int c = getLocalizer().getCollator().compare(patientLeft.getBedName(), patientRight.getBedName());
            if (c == 0) {
                // Identical bed name
                return SortComparatorFactory.instance.getComparator(SortMethod.SortByAcuity, getLocalizer())
                        .compare(patientLeft, patientRight);
            } else if (patientLeft.getEDStatus() != 3) {
                if (patientRight.getEDStatus() == 3) {
                    // Patients with status 3 sort before the others.
                    return 1;
                }
                // Sort by descending status, then by bed name.
                int s = kotlin.jvm.internal.Intrinsics.compare(patientRight.getEDStatus(), patientLeft.getEDStatus());
                return s != 0 ? s : c;
            } else if (patientLeft.getBedName().length() == 0 || patientLeft.getEDStatus() != 3) {
                // The left patient has no bed name: after status 3 patients with a bed name, before the others.
                return patientRight.getEDStatus() == 3 ? 1 : -1;
            } else {
                // The left patient has a bed name and status 3 at this point.
                if (patientRight.getBedName().length() != 0 && patientRight.getEDStatus() == 3) {
                    // Both patients have a bed name and status 3: sort by bed name.
                    return c;
                } else {
                    // Only the left patient has a bed name and status 3.
                    return -1;
                }
            }
        }
    }
}
