/*
 * Callback that receives the PatientStatusFilter passed to onFilterChanged.
 */
package com.brivitra.schedule.filters.status;

public interface PatientStatusFilterListener {

    void onFilterChanged(PatientStatusFilter filter);
}
