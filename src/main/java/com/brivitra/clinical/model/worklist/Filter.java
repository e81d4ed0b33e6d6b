/*
 * Mutable holder of an ID, a name and a time-filter flag, tagged with the transport name
 * TLHRXFilter, the same name HRXFilter uses. It differs from HRXFilter mainly in naming the flag
 * getter getTimeFilter rather than isTimeFilter.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

@TransportService(transportName = "TLHRXFilter")
public class Filter {
    private String _hrxID;
    private String _name;
    private boolean _timeFilter;

    public String getHrxID()
    {
        return _hrxID;
    }

    public String getName()
    {
        return _name;
    }

    public boolean getTimeFilter()
    {
        return _timeFilter;
    }

    public void setHrxID(String hrxID)
    {
        this._hrxID = hrxID;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public void setTimeFilter(boolean timeFilter)
    {
        this._timeFilter = timeFilter;
    }
}
