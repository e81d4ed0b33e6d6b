package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Delete request for one attestation, identified by its ID together with the patient ID and DAT.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.DeleteAttestation.Request")
public final class DeleteAttestation$Request implements Serializable
{
    private String _attestationID;
    private String _patientDAT;
    private String _patientID;

    public String getAttestationID()
    {
        return _attestationID;
    }

    public String getPatientDAT()
    {
        return _patientDAT;
    }

    public String getPatientID()
    {
        return _patientID;
    }

    /**
     * The parameter name differs, but this sets the attestation ID.
     */
    public void setAttestationID(String attestationFileID)
    {
        _attestationID = attestationFileID;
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
