package com.brivitra.clinical.notes.hpinterval.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Request record naming the patient and the source note an interval note is started from. All
 * fields stay null until set.
 */
@RecordClass(
    name = "Epic.Mobile.HPInterval.InitializeIntervalNote.Request"
)
public final class InitializeIntervalNote$Request
    implements Serializable
{


    private String _patientDAT;
    private String _patientID;
    /**
     * This is the note identifier that the interval note is built from.
     */
    private String _sourceNoteID;

    public InitializeIntervalNote$Request()
    {
        super();
    }

    public String getPatientDAT()
    {
        return _patientDAT;
    }

    public String getPatientID()
    {
        return _patientID;
    }

    public String getSourceNoteID()
    {
        return _sourceNoteID;
    }

    public void setPatientDAT(String s)
    {
        _patientDAT = s;
    }

    public void setPatientID(String s)
    {
        _patientID = s;
    }

    public void setSourceNoteID(String s)
    {
        _sourceNoteID = s;
    }
}
