/*
 * Value object holding a patient array and an allowUnassign flag, with a default-argument
 * constructor and with equals, hashCode and toString built over both fields.
 */
package com.brivitra.clinical.trackboard.commandObjects;

import com.brivitra.clinical.trackboard.model.EDTrackboardPatient;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PatientListPreloadedData {
    private final EDTrackboardPatient[] patientList;
    private final boolean allowUnassign;

    public final boolean getAllowUnassign() {
        return this.allowUnassign;
    }

    public final EDTrackboardPatient[] getPatientList() {
        return this.patientList;
    }

    public PatientListPreloadedData(EDTrackboardPatient[] patientList, boolean allowUnassign) {
        Intrinsics.checkParameterIsNotNull(patientList, "patientList");
        this.patientList = patientList;
        this.allowUnassign = allowUnassign;
    }

    // Default-argument constructor: bit 1 of the mask defaults the list, bit 2 defaults the flag
    public PatientListPreloadedData(EDTrackboardPatient[] patientList, boolean allowUnassign, int mask, DefaultConstructorMarker marker) {
        // The list argument is replaced when bit 1 is set, so a null passed with that bit set
        // never reaches the checked constructor.
        this((mask & 1) != 0 ? new EDTrackboardPatient[0] : patientList, (mask & 2) != 0 ? false : allowUnassign);
    }

    public PatientListPreloadedData() {
        // Mask 3 sets both bits, so the list becomes an empty array and the flag false; the null
        // arguments are discarded.
        this(null, false, 3, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof PatientListPreloadedData) {
                PatientListPreloadedData that = (PatientListPreloadedData) other;
                if (Intrinsics.areEqual(this.patientList, that.patientList) && this.allowUnassign == that.allowUnassign) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        EDTrackboardPatient[] patients = this.patientList;
        // For example, an empty array hashes to 1 under Arrays.hashCode, so the result is 1 * 31 +
        // 1 = 32 when allowUnassign is true and 31 when it is false.
        int result = (patients != null ? Arrays.hashCode(patients) : 0) * 31;
        boolean unassign = this.allowUnassign;
        return (unassign ? 1 : (unassign ? 1 : 0)) + result;
    }

    @Override
    public String toString() {
        // Arrays.toString lists the elements rather than printing the array reference.
        return "PatientListPreloadedData(patientList=" + Arrays.toString(this.patientList) + ", allowUnassign=" + this.allowUnassign + ")";
    }
}
