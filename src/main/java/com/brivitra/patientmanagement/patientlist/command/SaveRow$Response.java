package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * "SaveRow" command, response data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.SaveRow.Response")
public final class SaveRow$Response implements Serializable
{
    /**
     * Creates a new instance of {@link SaveRow$Response} object.
     */
    public SaveRow$Response()
    {
    }
}
