/*
 * Flattens a GetResultsTable.Request into the string fields of the legacy results table service.
 * copyFrom is the only direction implemented: it copies the order ID, writes the count as text,
 * and sets LastDAT from the long offset, or to an empty string for the first page; copyTo does
 * nothing.
 */
package com.brivitra.clinical.clinicalreview.command;

import com.brivitra.util.Copyable2;
import app.command.TransportProperty;
import app.command.TransportService;

/**
 * Transforms a results table request into the legacy request schema.
 */
@TransportService
public class LegacyResultTableRequestTransformer
    implements Copyable2<GetResultsTable.Request>
{
    private String _count;
    private boolean _initialRequest;
    private String _lastDAT;
    private String _ordID;

    @TransportProperty(transportName = "Count")
    public String getCount()
    {
        return _count;
    }

    @TransportProperty(transportName = "LastDAT")
    public String getLastDAT()
    {
        return _lastDAT;
    }

    @TransportProperty(transportName = "OrdID")
    public String getOrdID()
    {
        return _ordID;
    }

    public boolean isInitialRequest()
    {
        return _initialRequest;
    }

    @Override
    public void copyFrom(GetResultsTable.Request inCommandRequest)
    {
        _ordID = inCommandRequest.getOrderID();
        _count = Integer.toString(inCommandRequest.getCount());
        
        // The assignment inside the condition both stores the flag and branches on it.
        if(_initialRequest = inCommandRequest.isInitialRequest())
        {
            // The first page is requested with an empty offset.
            _lastDAT = "";
        }
        else
        {
            // Reads the untruncated long offset, so 3000000000 is sent as "3000000000".
            _lastDAT = Long.toString(inCommandRequest.getLongOffset());
        }
    }

    @Override
    public void copyTo(GetResultsTable.Request inCommandRequest)
    {
        // Not needed.
    }
}
