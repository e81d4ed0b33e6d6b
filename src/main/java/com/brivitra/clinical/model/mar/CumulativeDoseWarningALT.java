package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

/** Contains the ALT values from a RefreshCumulativeDoseAlerts response */
@TransportService(transportName = "MARCumulativeDoseWarningALT")
public class CumulativeDoseWarningALT implements Serializable {

    /**
     * Values pass through exactly as given. No setter validates or converts them.
     */
    private String _cumulativeAltDAT;
    private String _cumulativeAltID;
    /**
     * The list is stored and returned by reference and is null until set. Check for null before
     * iterating.
     */
    private ArrayList<String> _cumulativeOrderIDs;

    /** Internal description of the weight based calculations used to determine the Descriptive ALT. */
    public String getCumulativeAltDAT() { return _cumulativeAltDAT; }
    public void setCumulativeAltDAT(final String cumulativeAltDAT) {
        _cumulativeAltDAT = cumulativeAltDAT;
    }

    /** Internal ALT criteria used to invoke a cumulative dose warning box. */
    public String getCumulativeAltID() { return _cumulativeAltID; }
    public void setCumulativeAltID(final String cumulativeAltID) {
        _cumulativeAltID = cumulativeAltID;
    }

    /** Internal IDs of the order-administrations that contributed to a cumulative dose warning. */
    public ArrayList<String> getCumulativeOrderIDs() { return _cumulativeOrderIDs; }
    public void setCumulativeOrderIDs(final ArrayList<String> cumulativeOrderIDs) {
        _cumulativeOrderIDs = cumulativeOrderIDs;
    }
}
