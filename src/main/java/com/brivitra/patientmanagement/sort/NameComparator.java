package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.LocalizedFormatter;
import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Compares patients by their names
 */
public class NameComparator extends LocalizedFormatter.BlankLastComparator<PatientInfo>
        implements Serializable{

    /**
     * Both None and ByName use this factory, and the sort options are ignored.
     */
    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<? super PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new NameComparator(collator);
        }
    };

    /**
     * Creates a new NameComparator which compares patients using the given
     * collator
     *
     * @param collator the collator to use to compare strings
     */
    public NameComparator(Collator collator) {
        super(collator);
    }

    @Override
    public String toSortKey(PatientInfo patient) {
        return patient.getName();
    }

}
