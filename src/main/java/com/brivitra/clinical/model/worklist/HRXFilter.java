/*
 * Mutable holder of an ID, a name and a time-filter flag, tagged with the transport name
 * TLHRXFilter. It has the same fields as Filter, but the flag is read through isTimeFilter.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

@TransportService(transportName = "TLHRXFilter")
public class HRXFilter {

    private String _hrxID;
    private String _name;
    /**
     * Defaults to false until setTimeFilter is called.
     */
    private boolean _timeFilter;

    public String getHrxID()
    {
        return _hrxID;
    }

    public String getName()
    {
        return _name;
    }

    public boolean isTimeFilter()
    {
        return _timeFilter;
    }

    public void setHrxID(String value)
    {
        _hrxID = value;
    }

    public void setName(String value)
    {
        _name = value;
    }

    public void setTimeFilter(boolean value)
    {
        _timeFilter = value;
    }
}
