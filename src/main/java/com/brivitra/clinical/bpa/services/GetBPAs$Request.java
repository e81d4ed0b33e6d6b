package com.brivitra.clinical.bpa.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * DU request model for retrieving BPAs
 */
@RecordClass(name="Epic.Mobile.BPA.GetBPAs.Request")
public final class GetBPAs$Request implements Serializable
{
    /**
     * All three fields start null and no setter checks its argument, so any field the caller
     * leaves unset goes out as null.
     */
    private WorkflowActivity action;
    /**
     * The patient is named both by DAT and by internal ID; the two are kept separately and nothing
     * here checks that they agree.
     */
    private String patientDAT;
    private String patientID;

    /**
     * Creates a new request model for retrieving BPAs
     */
    public GetBPAs$Request() { }

    /**
     * The workflow activity the BPAs will be displayed in
     *
     * @return The workflow activity
     */
    public final WorkflowActivity getAction() { return action; }

    /**
     * The DAT of the patient the BPAs are for
     *
     * @return The DAT
     */
    public final String getPatientDAT() { return patientDAT; }

    /**
     * The internal ID of the patient the BPAs are for
     *
     * @return The patient ID
     */
    public final String getPatientID() { return patientID; }

    /**
     * Sets the workflow activity the BPAs will be displayed in
     *
     * @param action The workflow activity
     */
    public final void setAction(WorkflowActivity action) { this.action = action; }

    /**
     * Sets the DAT of the patient the BPAs are for
     *
     * @param patientDAT The DAT
     */
    public final void setPatientDAT(String patientDAT) { this.patientDAT = patientDAT; }

    /**
     * Sets the internal ID of the patient the BPAs are for
     *
     * @param patientID The patient ID
     */
    public final void setPatientID(String patientID) { this.patientID = patientID; }
}
