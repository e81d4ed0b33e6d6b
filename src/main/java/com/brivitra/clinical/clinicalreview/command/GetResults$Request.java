package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This Mobile command includes a Patient ID and Patient DAT, which are used to identify individual patient records
 * and determine their version.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetResults.Request")
public final class GetResults$Request
    implements Serializable
{
    private String _patientID;
    private String _patientDAT;

    /**
     * Can be built with both values or filled later through setters. Values are stored as given,
     * null included, and each set replaces the previous value.
     */
    public GetResults$Request(String inPatientID, String inPatientDAT)
    {
        _patientID = inPatientID;
        _patientDAT = inPatientDAT;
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
