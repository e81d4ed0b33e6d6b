package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Load request that names the patient by ID and DAT and carries no other filter.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.LoadAttestations.Request")
public final class LoadAttestations$Request implements Serializable
{
    private String _patientDAT;
    private String _patientID;

    public String getPatientDAT()
    {
        return _patientDAT;
    }

    public String getPatientID()
    {
        return _patientID;
    }

    public void setPatientDAT(String patientDAT)
    {
        _patientDAT = patientDAT;
    }

    public void setPatientID(String patientID)
    {
        _patientID = patientID;
    }
}
