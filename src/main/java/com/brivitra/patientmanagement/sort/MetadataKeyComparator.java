package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.LocalizedFormatter;
import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;

/**
 * Blank-last comparator whose key is chosen using the sort options.
 */
public abstract class MetadataKeyComparator extends LocalizedFormatter.BlankLastComparator<PatientInfo>
        implements Serializable {

    /**
     * These options are fixed at construction and apply to every comparison this comparator makes.
     */
    private final SortOptions metadata;

    public MetadataKeyComparator(Collator collator, SortOptions metadata) {
        super(collator);
        this.metadata = metadata;
    }

    @Override
    public String toSortKey(PatientInfo patient) {
        // Subclasses choose the key. LocationComparator picks either the service unit or the
        // location.
        return locationKey(patient, metadata);
    }

    /**
     * @return The Location/Service Unit chosen by the sort options, can be null.
     */
    protected abstract String locationKey(PatientInfo patient, SortOptions metadata);

}
