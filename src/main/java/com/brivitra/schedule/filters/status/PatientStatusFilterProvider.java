/*
 * Exposes a current PatientStatusFilter and lets listeners register and unregister for filter
 * changes.
 */
package com.brivitra.schedule.filters.status;

public interface PatientStatusFilterProvider {

    PatientStatusFilter getFilter();

    void addListener(PatientStatusFilterListener listener);

    void removeListener(PatientStatusFilterListener listener);
}
