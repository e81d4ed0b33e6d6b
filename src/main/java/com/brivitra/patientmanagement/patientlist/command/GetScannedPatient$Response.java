package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.PatientEncounter;

import java.io.Serializable;

/**
 * "GetScannedPatient" command, response data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.GetScannedPatient.Response")
public final class GetScannedPatient$Response implements Serializable
{
    /**
     * The error title and message are plain strings with no separate flag. Nothing in this class
     * ties them to whether encounters is set.
     */
    private String _errorTitle;
    private String _errorMessage;
    private PatientEncounter[] _encounters;

    /**
     * Gets the encounters of the scanned patient.
     */
    public PatientEncounter[] getEncounters()
    {
        return _encounters;
    }

    /**
     * Error message if we had an error.
     */
    public String getErrorMessage()
    {
        return _errorMessage;
    }

    /**
     * Error title if we had an error.
     */
    public String getErrorTitle()
    {
        return _errorTitle;
    }

    /**
     * Sets the encounters of the scanned patient. The array is stored as passed and stays null if
     * never set.
     */
    public void setEncounters(PatientEncounter[] encounters)
    {
        _encounters = encounters;
    }

    /**
     * Error message if we had an error.
     * @param errorMessage Error message
     */
    public void setErrorMessage(String errorMessage)
    {
        _errorMessage = errorMessage;
    }

    /**
     * Error title if we had an error.
     * @param errorTitle Error title
     */
    public void setErrorTitle(String errorTitle)
    {
        _errorTitle = errorTitle;
    }

    /**
     * Creates a new instance of {@link GetScannedPatient$Response} object.
     */
    public GetScannedPatient$Response()
    {
    }
}
