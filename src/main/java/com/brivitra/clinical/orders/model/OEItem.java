/*
 * Bundles a loadable medication with its order summary response, an error flag and an optional
 * dose calculation text. The medication is fixed at construction. The summary, flag and dose
 * calculation can be replaced through setters.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.clinical.orders.command.GetOrderSummary;

import java.io.Serializable;

public final class OEItem implements Serializable {
    private boolean hasErxError;
    private final OELoadableMed med;
    private GetOrderSummary.Response orderSummary;
    /**
     * Not taken by the constructor, so it stays null until setDoseCalculation is called.
     */
    private String doseCalculation;

    public OEItem(OELoadableMed med, GetOrderSummary.Response orderSummary, boolean hasErxError) {
        this.med = med;
        this.orderSummary = orderSummary;
        this.hasErxError = hasErxError;
    }

    public String getDoseCalculation() {
        return doseCalculation;
    }

    public OELoadableMed getMed() {
        return med;
    }

    public GetOrderSummary.Response getOrderSummary() {
        return orderSummary;
    }

    public boolean hasErxError() {
        return hasErxError;
    }

    public void setDoseCalculation(String doseCalculation) {
        this.doseCalculation = doseCalculation;
    }

    public void setHasErxError(boolean hasErxError) {
        this.hasErxError = hasErxError;
    }

    public void setOrderSummary(GetOrderSummary.Response orderSummary) {
        this.orderSummary = orderSummary;
    }
}
