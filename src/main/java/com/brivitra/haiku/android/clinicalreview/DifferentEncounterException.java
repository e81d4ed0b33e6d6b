/*
 * An exception that records the two encounter identifiers involved when scan status was to be
 * copied from one encounter to another. Both identifiers go into the message and toString.
 * Equality compares both fields, and the hash combines them as from hash times 31 plus to hash.
 */
package com.brivitra.haiku.android.clinicalreview;

import kotlin.jvm.internal.Intrinsics;

public final class DifferentEncounterException extends Exception {
    private final String fromEptDAT;
    private final String toEptDAT;

    public DifferentEncounterException(String fromEptDAT, String toEptDAT) {
        // The message is built before the null checks, so a null argument appears in it as "null"
        // before the check throws.
        super("Attempted to copy scan status from encounter " + fromEptDAT + " to encounter " + toEptDAT);
        Intrinsics.checkNotNullParameter(fromEptDAT, "fromEptDAT");
        Intrinsics.checkNotNullParameter(toEptDAT, "toEptDAT");
        this.fromEptDAT = fromEptDAT;
        this.toEptDAT = toEptDAT;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DifferentEncounterException) {
                DifferentEncounterException differentEncounterException = (DifferentEncounterException) obj;
                if (Intrinsics.areEqual(this.fromEptDAT, differentEncounterException.fromEptDAT) && Intrinsics.areEqual(this.toEptDAT, differentEncounterException.toEptDAT)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String from = this.fromEptDAT;
        int toHash = 0;
        // For example, hashes 3 and 5 give 3 * 31 + 5 = 98; a null field counts as 0.
        int hashCode = (from != null ? from.hashCode() : 0) * 31;
        String to = this.toEptDAT;
        if (to != null) {
            toHash = to.hashCode();
        }
        return hashCode + toHash;
    }

    @Override // java.lang.Object
    public String toString() {
        return "DifferentEncounter(fromEptDAT=" + this.fromEptDAT + ", toEptDAT=" + this.toEptDAT + ")";
    }
}
