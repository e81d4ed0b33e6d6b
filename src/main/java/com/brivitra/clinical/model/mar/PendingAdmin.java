/*
 * Transport-mapped bean for one pending administration, holding a time taken, a line and an order
 * ID. The no-argument constructor leaves all three null, and the three-argument one sets them in
 * that order.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;
import java.util.Date;

@TransportService(transportName = "MARPendingAdmin")
public class PendingAdmin implements Serializable {

    public PendingAdmin() {
    }

    public PendingAdmin(Date instantTaken, String line, String orderId) {

        // The Date reference is kept as passed, without a copy, so later changes to that Date show
        // through getInstantTaken.
        _instantTaken = instantTaken;
        _line = line;
        _orderId = orderId;
    }

    private Date _instantTaken;

    public Date getInstantTaken() {
        return _instantTaken;
    }

    public void setInstantTaken(Date value) {
        _instantTaken = value;
    }

    private String _line;

    public String getLine() {
        return _line;
    }

    public void setLine(String value) {
        _line = value;
    }

    private String _orderId;

    public String getOrderId() {
        return _orderId;
    }

    public void setOrderId(String value) {
        _orderId = value;
    }
}
