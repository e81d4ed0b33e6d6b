package com.brivitra.clinical.trackboard.model;

/**
 * Compares two patient acuities.
 */
public final class AcuityPatientComparator extends LocalizedComparator<EDTrackboardPatient> {
    /**
     * There is one shared instance; the private constructor leaves INSTANCE as the only way in.
     */
    public static final AcuityPatientComparator INSTANCE = new AcuityPatientComparator();

    private AcuityPatientComparator() {
    }

    /**
     * Compares patients by acuity, then bed name, falling back on the patient ID (IDOut). Patients without an
     * acuity weight (-1) sort after the others.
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
        // Reached when exactly one weight is -1, e.g. 2 and -1. The operands are reversed from the
        // branch below so the patient without a weight sorts last.
        if ((patientLeft.getAcuityWeight() == -1) ^ (patientRight.getAcuityWeight() == -1)) {
            return kotlin.jvm.internal.Intrinsics.compare(patientRight.getAcuityWeight(), patientLeft.getAcuityWeight());
        } else {
            // Both weights are real, or both are -1. Order is by weight, then bed name, then
            // IDOut, so two patients tie only when all three match.
            int c = kotlin.jvm.internal.Intrinsics.compare(patientLeft.getAcuityWeight(), patientRight.getAcuityWeight());
            if (c == 0) {
                c = getLocalizer().getCollator().compare(patientLeft.getBedName(), patientRight.getBedName());
                if (c == 0) {
                    c = getLocalizer().getCollator().compare(patientLeft.getIDOut(), patientRight.getIDOut());
                }
            }
            return c;
        }
    }
}
