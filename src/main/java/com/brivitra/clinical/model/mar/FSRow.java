package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.DataRequirement;

import app.command.TransportService;

import java.io.Serializable;

/**
 * A row/requirement pair associated with a medication's series.
 */
@TransportService(transportName="MARFSRow")
public class FSRow implements Serializable
{
    /**
     * Pairs a flowsheet row with its requirement. Both stay null until set, and nothing here
     * checks that they are set together.
     */
    private DataRequirement _requirement;

    private FloDef _row;

    /**
     * Fetches the row requirement.
     * 
     * @return The requirement.
     */
    public DataRequirement getRequirement()
    { return _requirement; }

    /**
     * Fetches the row.
     * 
     * @return The row.
     */
    public FloDef getRow()
    { return _row; }

    /**
     * Sets the requirement.
     * 
     * @param value
     *            The requirement.
     */
    public void setRequirement(DataRequirement value)
    { _requirement = value; }

    /**
     * Sets the row.
     * 
     * @param value
     *            The row.
     */
    public void setRow(FloDef value)
    { _row = value; }
}
