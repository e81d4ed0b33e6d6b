/*
 * Holds one compile-time constant integer resource identifier as a public static field.
 */
package com.brivitra.patientmanagement;

public final class ScanFlagResourceIds {
    public static final int flagResourceId = 2131034120;
}
