/*
 * Adds two override reasons to the forwarding scan manager, one for printing and one for
 * collecting. A non-empty reason in either one turns the patient-scan prompt off, and reset clears
 * both back to empty.
 */
package com.brivitra.haiku.android.clinicalreview;

public final class LabPatientScanManager extends ForwardingPatientScanManager {
    private String patientScanOverrideReasonDuringPrint;
    private String patientScanOverrideReasonDuringCollect;

    {
        // Both reasons start empty, so needsPatientScanPrompt defers to the superclass until one
        // is set.
        this.patientScanOverrideReasonDuringPrint = "";
        this.patientScanOverrideReasonDuringCollect = "";
    }

    @Override
    public boolean needsPatientScanPrompt() {
        // Example: the base says prompt, the print reason is "" and the collect reason is "x", so
        // the result is false. A null reason would throw here, since length() is called without a
        // check.
        return super.needsPatientScanPrompt() && this.patientScanOverrideReasonDuringPrint.length() == 0 && this.patientScanOverrideReasonDuringCollect.length() == 0;
    }

    @Override
    public void reset() {
        super.reset();

        this.patientScanOverrideReasonDuringPrint = "";
        this.patientScanOverrideReasonDuringCollect = "";
    }

    public final void setPatientScanOverrideReasonDuringCollect(String patientScanOverrideReasonDuringCollect) {
        this.patientScanOverrideReasonDuringCollect = patientScanOverrideReasonDuringCollect;
    }

    public final String getPatientScanOverrideReasonDuringCollect() {
        return this.patientScanOverrideReasonDuringCollect;
    }

    public final void setPatientScanOverrideReasonDuringPrint(String patientScanOverrideReasonDuringPrint) {
        this.patientScanOverrideReasonDuringPrint = patientScanOverrideReasonDuringPrint;
    }

    public final String getPatientScanOverrideReasonDuringPrint() {
        return this.patientScanOverrideReasonDuringPrint;
    }
}
