/*
 * A scan manager that, after each change to its own state, copies that state into a second manager
 * set through setManager, if one is set.
 */
package com.brivitra.haiku.android.clinicalreview;

public class ForwardingPatientScanManager extends PatientScanManager {
    private PatientScanManager manager;

    @Override
    public void onStateChanged() {
        super.onStateChanged();

        // Reading the field once means the null check and the call use the same reference.
        PatientScanManager manager = this.manager;

        if (manager != null) {
            manager.applyStateFrom(this);
        }
    }

    public final void setManager(PatientScanManager manager) {
        this.manager = manager;
    }

    public final PatientScanManager getManager() {
        return this.manager;
    }
}
