/*
 * Serializable record, named through RecordClass, of an order's ID, last update and last verify
 * times, and an optional administration instant. The no-argument constructor leaves every field
 * null. The three-argument form delegates to the four-argument one with a null administration
 * instant.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.Date;

@RecordClass(name = "Epic.Mobile.MAR.OrderUpdateInfo")
public final class OrderUpdateInfo implements Serializable {

    private String _orderID;
    private Date _lastUpdate;
    private Date _lastVerify;
    private Date _instantAdministered;

    public OrderUpdateInfo() {
    }

    public OrderUpdateInfo(String orderID, Date lastUpdate, Date lastVerify) {
        this(orderID, lastUpdate, lastVerify, null);
    }

    /**
     * Each Date reference is stored as passed, not copied, so later changes to a passed Date show
     * through the getters.
     */
    public OrderUpdateInfo(String orderID, Date lastUpdate, Date lastVerify, Date instantAdministered) {
        _orderID = orderID;
        _lastUpdate = lastUpdate;
        _lastVerify = lastVerify;
        _instantAdministered = instantAdministered;
    }

    public Date getInstantAdministered() {
        return _instantAdministered;
    }

    public void setInstantAdministered(Date value) {
        _instantAdministered = value;
    }

    public Date getLastUpdate() {
        return _lastUpdate;
    }

    public void setLastUpdate(Date value) {
        _lastUpdate = value;
    }

    public Date getLastVerify() {
        return _lastVerify;
    }

    public void setLastVerify(Date value) {
        _lastVerify = value;
    }

    public String getOrderID() {
        return _orderID;
    }

    public void setOrderID(String value) {
        _orderID = value;
    }
}
