package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.clinical.anesthesia.anesthesia.Error;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * File result: the attestation ID returned for the filed attestation, a success flag and any
 * errors. Unset fields stay null or false.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.FileAttestation.Response")
public final class FileAttestation$Response implements Serializable
{
    private String _attestationID;

    private Error[] _errors;

    private boolean _success;

    public String getAttestationID()
    {
        return _attestationID;
    }

    public Error[] getErrors()
    {
        return _errors;
    }

    public boolean getSuccess()
    {
        return _success;
    }

    public void setAttestationID(String attestationID)
    {
        _attestationID = attestationID;
    }

    public void setErrors(Error[] errors)
    {
        _errors = errors;
    }

    public void setSuccess(boolean isSuccessful)
    {
        _success = isSuccessful;
    }
}
