package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This Mobile command includes a patient ID and patient DAT, which are used to identify individual patient records
 * and determine their version.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetCEDataList.Request")
public final class GetCEDataList$Request
    implements Serializable
{
    private String _patientDAT;
    private String _patientID;

    /**
     * Built empty and then filled through setters. Both fields stay null until set, and nothing
     * here checks that they are.
     */
    public GetCEDataList$Request()
    {
    }

    public String getPatientDAT()
    {
        return _patientDAT;
    }

    public String getPatientID()
    {
        return _patientID;
    }

    public void setPatientDAT(String inPatientDAT)
    {
        _patientDAT = inPatientDAT;
    }

    public void setPatientID(String inPatientID)
    {
        _patientID = inPatientID;
    }
}
