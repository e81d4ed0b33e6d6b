package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * File request carrying the whole attestation plus the patient ID and DAT.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.FileAttestation.Request")
public final class FileAttestation$Request implements Serializable
{
    private Attestation _attestation;
    private String _patientDAT;
    private String _patientID;

    public Attestation getAttestation()
    {
        return _attestation;
    }

    public String getPatientDAT()
    {
        return _patientDAT;
    }

    public String getPatientID()
    {
        return _patientID;
    }

    public void setAttestation(Attestation attestation)
    {
        _attestation = attestation;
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
