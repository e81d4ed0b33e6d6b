/*
 * Describes a row that may act as a group of child rows, with a name, a row ID and an unsupported
 * marker, as a mutable transport record.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;
import app.command.TransportProperty;

import java.io.Serializable;
import java.util.List;

@TransportService(transportName="MARFloDef")
public class FloDef implements Serializable
{
    private boolean _unsupported;
    /**
     * Child rows of the same type, so groups can nest; this is null until setGroupRows runs, and
     * nothing here keeps it in step with _isGroup.
     */
    private List<FloDef> _groupRows;
    private String _name;
    private boolean _isGroup;
    private String _rowId;
    
    public List<FloDef> getGroupRows()
    {
        return _groupRows;
    }
    
    public String getName()
    {
        return _name;
    }
    
    /**
     * The row ID travels under the name FloID, matching setFloID, rather than under the getter's
     * own name.
     */
    @TransportProperty(transportName="FloID")
    public String getRowID()
    {
        return _rowId;
    }
    
    public boolean isGroup()
    {
        return _isGroup;
    }

    /** @return True if the flowsheet is not supported */
    public boolean isUnsupported() { return _unsupported; }
    
    public void setFloID(String value)
    {
        _rowId = value;
    }
    
    public void setGroupRows(List<FloDef> value)
    {
        _groupRows = value;
    }
    
    public void setIsGroup(boolean value)
    {
        _isGroup = value;
    }
    
    public void setName(String value)
    {
        _name = value;
    }

    /** @param isUnsupported True if the flowsheet is not supported */
    public void setUnsupported(boolean isUnsupported) { _unsupported = isUnsupported; }
}
