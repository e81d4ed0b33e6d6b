/*
 * A checked exception recording the two patient IDs involved in a scan-status copy between
 * different patients. Equality is based on those two IDs, so two instances with the same IDs are
 * equal whatever their stack traces.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

public final class PatientMismatchException extends Exception {
    private final String fromEptID;
    private final String toEptID;

    /**
     * The arguments come in (to, from) order, but the message shows from before to; the null
     * checks run only after the message is built.
     */
    public PatientMismatchException(String toEptID, String fromEptID) {
        super("Attempted to copy scan status from patient " + fromEptID + " to patient " + toEptID);
        Intrinsics.checkNotNullParameter(toEptID, "toEptID");
        Intrinsics.checkNotNullParameter(fromEptID, "fromEptID");
        this.toEptID = toEptID;
        this.fromEptID = fromEptID;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof PatientMismatchException) {
            PatientMismatchException that = (PatientMismatchException) object;
            // Only the two IDs are compared; the message, cause and stack trace are ignored.
            return Intrinsics.areEqual(this.toEptID, that.toEptID) && Intrinsics.areEqual(this.fromEptID, that.fromEptID);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        final String $toEptIDHash = this.toEptID;
        // For example, toEptID "a" (hash 97) and fromEptID "b" (hash 98) give 31 * 97 + 98 = 3105.
        result = result * prime + ($toEptIDHash == null ? 0 : $toEptIDHash.hashCode());
        final String $fromEptIDHash = this.fromEptID;
        result = result * prime + ($fromEptIDHash == null ? 0 : $fromEptIDHash.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "PatientMismatch(toEptID=" + this.toEptID + ", fromEptID=" + this.fromEptID + ")";
    }

}
