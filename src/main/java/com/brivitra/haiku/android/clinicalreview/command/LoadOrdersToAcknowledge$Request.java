/*
 * Holds the two patient identifiers sent when asking for the list of orders awaiting
 * acknowledgment.
 */
package com.brivitra.haiku.android.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.ClinicalReview.LoadOrdersToAcknowledge.Request")
public final class LoadOrdersToAcknowledge$Request implements Serializable {
    /**
     * Both fields start as empty strings; nothing here checks that either has been set before the
     * request is used.
     */
    private String patientID = "";
    private String patientDAT = "";

    public final String getPatientDAT() {
        return this.patientDAT;
    }

    public final String getPatientID() {
        return this.patientID;
    }

    public final void setPatientDAT(String patientDAT) {
        Intrinsics.d(patientDAT, "<set-?>");
        this.patientDAT = patientDAT;
    }

    public final void setPatientID(String patientID) {
        Intrinsics.d(patientID, "<set-?>");
        this.patientID = patientID;
    }
}
