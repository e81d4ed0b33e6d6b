/*
 * Orders patients by their MRN string through the collator-based BlankLastComparator. The factory
 * ignores the sort options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.LocalizedFormatter;
import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Compares patients by their MRN
 */
public class MrnComparator extends LocalizedFormatter.BlankLastComparator<PatientInfo>
        implements Serializable {
    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new MrnComparator(collator);
        }
    };

    public MrnComparator(Collator collator) {
        super(collator);
    }

    @Override
    public String toSortKey(PatientInfo val) {
        // The raw MRN string is the key, with no numeric parsing, so MRNs compare as text.
        return val.getMrn();
    }
}
