/*
 * Serializable RX request summary whose fields are filled one by one through setters and read
 * through the RxRequestSummary getters. Every field is either a String or a boolean. The
 * no-argument constructor leaves them null or false until the setters run.
 */
package com.brivitra.inbasket.rxrequest;

import java.io.Serializable;
import java.util.HashMap;

import com.brivitra.inbasket.model.AbstractInBasketMessage;
import com.brivitra.util.DateSerialUtil;

public class RxRequestSummaryModel extends AbstractInBasketMessage implements Serializable, RxRequestSummary {
    private String encStatus;
    private String orderName;
    private String callInstant;
    private String pharmacyName;
    private String lastViewedName;
    private String senderName;
    private boolean overdue;
    private String detailText;

    @Override
    protected void processAdditionalSummaryInformation(HashMap<String, String> msgInfo) {

    }

    public RxRequestSummaryModel() {

    }

    @SuppressWarnings("unused")
    public void setOverdue(String overdue) {
        // The string is parsed by DateSerialUtil.parseBoolean, with false as the fallback value.
        this.overdue = DateSerialUtil.parseBoolean(overdue, false);
    }

    public void setEncStatus(String encStatus) {
        this.encStatus = encStatus;
    }

    public void setLastViewedName(String lastViewed) {
        this.lastViewedName = lastViewed;
    }

    public void setDetailText(String detailText) {
        this.detailText = detailText;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    @Override
    public String getCallInstant() {
        return callInstant;
    }

    @Override
    public String getEncStatus() {
        return encStatus;
    }

    @Override
    public String getLastViewedName() {
        return lastViewedName;
    }

    @Override
    public String getOrderName() {
        return orderName;
    }

    @Override
    public String getPharmacyName() {
        return pharmacyName;
    }

    @Override
    public String getSenderName() {
        return senderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /**
     * Returns the flag parsed by setOverdue.
     */
    public boolean isOverdue2() {
        return overdue;
    }

    @SuppressWarnings("unused")
    public String getDetailText() {
        return detailText;
    }

    public void setCallInstant(String callInstant) {
        this.callInstant = callInstant;
    }
}
