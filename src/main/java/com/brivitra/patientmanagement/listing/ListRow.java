/*
 * One row of a list, which is asked only whether it is a header.
 */
package com.brivitra.patientmanagement.listing;

public interface ListRow {

    boolean isHeader();
}
