/*
 * Orders patients by the status value at index 2, highest first, and exposes a factory that
 * ignores the collator and the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Compares patients by their new results status.
 */
public class NewResultsComparator implements Comparator<PatientInfo>, Serializable {
    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new NewResultsComparator();
        }
    };

    @Override
    public int compare(PatientInfo lhs, PatientInfo rhs) {
        // Higher results status values sort first.
        Integer rs = rhs.getStatusValue(2);
        Integer ls = lhs.getStatusValue(2);

        // Comparing rhs to lhs reverses natural order: with values 0 and 5, the patient with 5
        // sorts ahead.
        return rs.compareTo(ls);
    }
}
