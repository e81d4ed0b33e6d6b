package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Creates patient comparators.
 */
public abstract class ComparatorFactory<T extends PatientInfo> {

    /**
     * Creates a comparator of the appropriate type
     * @param collator the collator to use to sort by
     * @param metadata the sort options
     */
    public abstract Comparator<? super T> createComparator(Collator collator, SortOptions metadata);

    /**
     * Creates a comparator using the collator of the given formatter
     *
     * @param formatter the formatter whose collator is used
     * @param metadata the sort options
     */
    public Comparator<? super T> comparatorFor(LocaleFormatting formatter, SortOptions metadata) {
        // The collator comes from the formatter, so string keys follow that formatter's locale
        // rules. Comparators that ignore the collator sort the same for any formatter.
        return createComparator(formatter.getCollator(), metadata);
    }
}
