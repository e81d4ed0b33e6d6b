/*
 * Names int constants for plural entries: four fields with literal values, then three camelCase
 * copies of R.plurals fields.
 */
package com.brivitra.patientmanagement;

import com.brivitra.haiku.android.R;

public final class PluralIds {
    public static final int pluralId7f100005 = 2131755013;
    public static final int pluralId7f100016 = 2131755030;
    public static final int pluralId7f100017 = 2131755031;
    public static final int pluralId7f100019 = 2131755033;
    /**
     * patientCount reads R.plurals, unlike StringIds.patientCountWithLimit.
     */
    public static final int patientCount = R.plurals.patient_count;
    public static final int patientsRemoved = R.plurals.patients_removed;
    public static final int removePatientsFailed = R.plurals.remove_patients_failed;
}
