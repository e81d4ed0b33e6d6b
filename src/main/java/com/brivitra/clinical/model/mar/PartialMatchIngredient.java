/*
 * Transport-mapped bean naming one ingredient of a partial scan match by its ID, product name and
 * PartialMatchReason; OrderScanData holds a list of these.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "MARPartialMatchIngredient")
public class PartialMatchIngredient implements Serializable {

    private String _erxID;
    /**
     * Null until set, not defaulted to Undefined, so readers must allow a null reason.
     */
    private PartialMatchReason _reason;
    private String _productName;

    public String getErxID() {
        return _erxID;
    }

    public void setErxID(String erxID) {
        _erxID = erxID;
    }

    public PartialMatchReason getReason() {
        return _reason;
    }

    public void setReason(PartialMatchReason reason) {
        _reason = reason;
    }

    public String getProductName() {
        return _productName;
    }

    public void setProductName(String productName) {
        _productName = productName;
    }
}
