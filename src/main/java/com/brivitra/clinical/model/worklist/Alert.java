/*
 * Holds one alert's action, type, comment, reason, source and related order IDs as plain mutable
 * fields, tagged with the transport name TLAlert. It implements Serializable, so it can be carried
 * wherever Java serialization is used.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "TLAlert")
public class Alert implements Serializable {
    private String _action;
    private String _alertType;
    private String _comment;
    private ArrayList<String> _orderIDs;
    private String _reason;
    private String _source;

    public String getAction() {
        return _action;
    }

    public String getAlertType() {
        return _alertType;
    }

    public String getComment() {
        return _comment;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this alert. It is
     * null until setOrderIDs is called.
     */
    public ArrayList<String> getOrderIDs() {
        return _orderIDs;
    }

    public String getReason() {
        return _reason;
    }

    public String getSource() {
        return _source;
    }

    public void setAction(String action) {
        _action = action;
    }

    public void setAlertType(String type) {
        _alertType = type;
    }

    public void setComment(String comment) {
        _comment = comment;
    }

    /**
     * Keeps the list reference that is passed in, not a copy.
     */
    public void setOrderIDs(ArrayList<String> orderIDs) {
        _orderIDs = orderIDs;
    }

    public void setReason(String reason) {
        _reason = reason;
    }

    public void setSource(String source) {
        _source = source;
    }
}
