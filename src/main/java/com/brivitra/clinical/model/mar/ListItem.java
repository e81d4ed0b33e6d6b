/*
 * Holds one list row: an order ID, an administration time, an admin line string and three
 * linked-position flags, exchanged under the transport name MARListItem. Every member is a plain
 * accessor with no logic.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.Date;

@TransportService(transportName = "MARListItem")
public class ListItem implements Serializable {
    /**
     * The admin line carries the RecordProperty local mark on its field, getter and setter alike;
     * no other field here has it.
     */
    @RecordProperty(local = true)
    private String _adminLine;
    private Date _adminTime;
    /**
     * First, middle and last linked are three separate flags. Nothing here keeps them exclusive,
     * so any combination can be set.
     */
    private boolean _firstLinked;
    private boolean _lastLinked;
    private boolean _middleLinked;
    private String _orderID;

    @RecordProperty(local = true)
    public String getAdminLine() {
        return _adminLine;
    }

    public Date getAdminTime() {
        return _adminTime;
    }

    public boolean getFirstLinked() {
        return _firstLinked;
    }

    public boolean getLastLinked() {
        return _lastLinked;
    }

    public boolean getMiddleLinked() {
        return _middleLinked;
    }

    public String getOrderID() {
        return _orderID;
    }

    @RecordProperty(local = true)
    public void setAdminLine(String value) {
        _adminLine = value;
    }

    public void setAdminTime(Date value) {
        _adminTime = value;
    }

    public void setFirstLinked(boolean value) {
        _firstLinked = value;
    }

    public void setLastLinked(boolean value) {
        _lastLinked = value;
    }

    public void setMiddleLinked(boolean value) {
        _middleLinked = value;
    }

    public void setOrderID(String value) {
        _orderID = value;
    }
}
