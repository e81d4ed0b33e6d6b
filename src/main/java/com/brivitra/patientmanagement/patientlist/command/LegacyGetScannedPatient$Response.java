package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.patientmanagement.patientlist.legacy.model.LegacyGetScannedPatientResponse;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;

/**
 * Response data for fetching the scanned patient.
 */
@TransportService
public final class LegacyGetScannedPatient$Response implements Serializable
{
    /**
     * Null until setScannedPatientResponse is called.
     */
    private LegacyGetScannedPatientResponse _response;

    /**
     * Gets the scanned patient response.
     */
    @TransportProperty(transportName = "LegacyGetScannedPatientResponse")
    public LegacyGetScannedPatientResponse getScannedPatientResponse()
    {
        return _response;
    }

    /**
     * Sets the scanned patient response.
     */
    @TransportProperty(transportName = "LegacyGetScannedPatientResponse")
    public void setScannedPatientResponse(LegacyGetScannedPatientResponse response)
    {
        _response = response;
    }

    /**
     * Creates a new instance of {@link LegacyGetScannedPatient$Response} object.
     */
    public LegacyGetScannedPatient$Response()
    {
    }
}
