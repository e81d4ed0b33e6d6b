package com.brivitra.patientmanagement.patientlist.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.patientmanagement.patientlist.model.RowInfo;

import java.io.Serializable;

/**
 * "LoadAvailableRows" command, response data.
 */
@RecordClass(name = "Epic.Mobile.PatientManager.LoadAvailableRows.Response")
public final class LoadAvailableRows$Response implements Serializable
{
    /**
     * Null until set. The setter stores and the getter returns the same array instance, so changes
     * made by either side show on the other.
     */
    private RowInfo[] _availableRows;

    /**
     * Available rows that can be selected.
     */
    public RowInfo[] getAvailableRows()
    {
        return _availableRows;
    }

    /**
     * Available rows that can be selected.
     * @param rows Available rows
     */
    public void setAvailableRows(RowInfo[] rows)
    {
        _availableRows = rows;
    }

    /**
     * Creates a new instance of {@link LoadAvailableRows$Response} object.
     */
    public LoadAvailableRows$Response()
    {
    }
}
