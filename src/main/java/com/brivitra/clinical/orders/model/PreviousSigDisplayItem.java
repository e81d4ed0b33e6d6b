/*
 * A serializable record pairing an order name with its sig text. The RecordClass annotation names
 * the record type it is mapped to.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.PreviousSigDisplayItem")
public final class PreviousSigDisplayItem implements Serializable {
    private String _orderName;
    private String _sig;

    public String getOrderName() {
        return this._orderName;
    }

    public String getSig() {
        return this._sig;
    }

    public void setOrderName(String orderName) {
        this._orderName = orderName;
    }

    public void setSig(String sig) {
        this._sig = sig;
    }
}
