package com.brivitra.haiku.android.logout;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;

/**
 * The result arrives as a string, not a boolean. PatientsTakenFragment treats only the exact text
 * "true" as patients taken.
 */
@TransportService(transportName = "PatientsTakenResponse")
public class PatientsTaken$Response implements Serializable
{
    private String _patientsTakenResult;

    @TransportProperty(transportName = "PatientsTakenResult")
    public String getPatientsTakenResult()
    {
        return _patientsTakenResult;
    }

    @TransportProperty(transportName = "PatientsTakenResult")
    public void setPatientsTakenResult(String patientsTakenResult)
    {
        _patientsTakenResult = patientsTakenResult;
    }
}
