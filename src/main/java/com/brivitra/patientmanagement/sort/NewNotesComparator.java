/*
 * Orders patients by the status value at index 3, highest first, and exposes a factory that
 * ignores the collator and the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

public final class NewNotesComparator implements Comparator<PatientInfo>, Serializable {
    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new NewNotesComparator();
        }
    };

    @Override
    public int compare(PatientInfo lhs, PatientInfo rhs) {
        // Higher notes status values sort first.
        Integer rs = rhs.getStatusValue(3);
        Integer ls = lhs.getStatusValue(3);

        // Comparing rhs to lhs reverses natural order: with values 2 and 0, the patient with 2
        // sorts first.
        return rs.compareTo(ls);
    }
}
