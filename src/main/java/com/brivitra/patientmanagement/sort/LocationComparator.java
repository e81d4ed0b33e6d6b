/*
 * Orders patients by location or by service unit, chosen by SortOptions.useServiceUnit. The key is
 * produced through MetadataKeyComparator's toSortKey, and the factory passes on both the collator
 * and the options.
 */
package com.brivitra.patientmanagement.sort;

import com.brivitra.haiku.android.infrastructure.PatientInfo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;

/**
 * Compares patients by their locations or service units
 */
public class LocationComparator extends MetadataKeyComparator implements Serializable {
    public static final ComparatorFactory<PatientInfo> FACTORY = new ComparatorFactory<PatientInfo>() {
        @Override
        public Comparator<PatientInfo> createComparator(Collator collator, SortOptions metadata) {
            return new LocationComparator(collator, metadata);
        }
    };

    public LocationComparator(Collator collator, SortOptions metadata) {
        super(collator, metadata);
    }

    /**
     * Final, so no subclass can turn blank-last ordering off.
     */
    @Override
    public final boolean isBlankLast() { return true; }


    @Override
    protected String locationKey(PatientInfo patient, SortOptions metadata) {
        // The options are consulted on every key lookup. True picks the service unit, otherwise
        // the location; either key may be null.
        if(metadata.useServiceUnit)
            return patient.getServiceUnit();
        else
            return patient.getLocation();
    }
}
