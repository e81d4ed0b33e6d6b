/*
 * Mutable holder for a matched blood product's order, patient and unit values, filled through one
 * setter per field. Each setter stores its argument as given, with no check, so any field may be
 * null or empty.
 */
package app.isbt.model;

import java.util.Date;

/**
 * A blood product matched to an order, as the administration screens show it.
 */
public class AdiBloodMatch {
    /**
     * The three Date fields hold the caller's Date objects by reference. Changing such a Date
     * after setting it changes the value held here.
     */
    private Date expDt;
    private Date orderStartTime;
    private Date transfusionStartTime;
    /**
     * The string fields keep their values as given; none is parsed, trimmed or validated.
     */
    private String bloodType;
    private String externalUnitDisplay;
    private String orderId;
    private String orderName;
    private String patientDat;
    private String patientId;
    private String prodCode;
    private String prodName;
    private String regNum;
    private String resId;
    private String regHash;
    private String status;
    private String unitNum;

    /**
     * Keeps the given Date object itself; pass a copy if the caller will change it later.
     */
    public void setExpDt(Date expDt) {
        this.expDt = expDt;
    }

    public void setOrderStartTime(Date orderStartTime) {
        this.orderStartTime = orderStartTime;
    }

    public void setTransfusionStartTime(Date transfusionStartTime) {
        this.transfusionStartTime = transfusionStartTime;
    }

    public void setBloodType(String bloodType) {
        this.bloodType = bloodType;
    }

    public void setExternalUnitDisplay(String externalUnitDisplay) {
        this.externalUnitDisplay = externalUnitDisplay;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public void setPatientDat(String patientDat) {
        this.patientDat = patientDat;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public void setProdCode(String prodCode) {
        this.prodCode = prodCode;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setRegNum(String regNum) {
        this.regNum = regNum;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setRegHash(String regHash) {
        this.regHash = regHash;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnitNum(String unitNum) {
        this.unitNum = unitNum;
    }
}
