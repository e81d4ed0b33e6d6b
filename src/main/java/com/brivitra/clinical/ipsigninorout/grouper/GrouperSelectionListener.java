/*
 * Reports a change to one patient's selection, by grouper id and patient id.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

public interface GrouperSelectionListener {
    void onPatientSelectionChanged(String grouperId, String patientId, boolean selected);
}
