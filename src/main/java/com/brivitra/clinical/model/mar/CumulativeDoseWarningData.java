package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

/** Contains the data from a RefreshCumulativeDoseAlerts response */
@TransportService(transportName = "MARCumulativeDoseWarningData")
public class CumulativeDoseWarningData implements Serializable {

    /**
     * The lists are kept by reference, so mutating a returned list mutates this object.
     */
    private ArrayList<String> _displayMessage;
    /**
     * Null until set. Per its getter's comment it only holds rows when the type is the message-box
     * kind.
     */
    private ArrayList<CumulativeDoseWarningTable> _doseTable;
    private MessageType _type;

    /** Text of the displayed message box or the tooltip of the snack bar. */
    public ArrayList<String> getDisplayMessage() { return _displayMessage; }
    public void setDisplayMessage(final ArrayList<String> displayMessage) {
        _displayMessage = displayMessage;
    }

    /** Custom objects used to display a table of past administrations if the message type is MB. */
    public ArrayList<CumulativeDoseWarningTable> getDoseTable() { return _doseTable; }
    public void setDoseTable(final ArrayList<CumulativeDoseWarningTable> doseTable) {
        _doseTable = doseTable;
    }

    /** The type of response expected */
    public MessageType getType() { return _type; }
    public void setType(final MessageType type) {
        _type = type;
    }
}
