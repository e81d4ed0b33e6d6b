package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * This Mobile command includes a Patient ID and Patient DAT, which are used to identify individual patient records
 * and determine their version.
 */
@RecordClass(name = "Epic.Mobile.ClinicalReview.GetEncounterList.Request")
public final class GetEncounterList$Request
    implements Serializable
{
    private final String _patientID;
    private final String _patientDAT;

    /**
     * Values are fixed at construction and stored as given, null included; there are no setters.
     */
    public GetEncounterList$Request(String inPatientID, String inPatientDAT)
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
}
