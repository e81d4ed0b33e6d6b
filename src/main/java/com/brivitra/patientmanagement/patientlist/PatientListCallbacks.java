/*
 * User actions that PatientListFragment3 implements and that its click listeners call back into
 * through weak references.
 */
package com.brivitra.patientmanagement.patientlist;

import com.brivitra.patientmanagement.patientlist.model.RowInfo;

public interface PatientListCallbacks
{
    void onReloadRequested();
    void onRowChanged(RowInfo selected);
    void onOptionToggled(PatientListFragment3.DisplayOption option);
    void onLoadAvailableRequested();
}
