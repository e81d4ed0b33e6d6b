package com.brivitra.patientmanagement.sort;

import java.io.Serializable;

/**
 * Metadata to pass down via the comparator chain
 */
public class SortOptions implements Serializable {
    /**
     * When true, LocationComparator sorts by service unit instead of location.
     */
    public boolean useServiceUnit;
}
