package com.brivitra.clinical.anesthesia.attestations;

import com.brivitra.clinical.anesthesia.anesthesia.Error;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Delete result. success stays false and errors stays null unless the response sets them.
 */
@RecordClass(name="Epic.Mobile.Anesthesia.DeleteAttestation.Response")
public final class DeleteAttestation$Response implements Serializable
{
    private Error[] _errors;

    private boolean _success;

    public Error[] getErrors()
    {
        return _errors;
    }

    public boolean getSuccess()
    {
        return _success;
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
