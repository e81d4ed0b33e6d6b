/*
 * Holds the alert suppression settings of one session as a serializable bean that the transport
 * layer carries as RxAlertSession. Four booleans mark drug-drug, duplicate order, duplicate
 * therapy and IV checks as suppressed, next to an int session type and a string of suppress types.
 * The accessors neither check nor derive anything.
 */
package com.brivitra.clinical.model.interactions;

import app.command.TransportService;

import java.io.Serializable;

@TransportService(transportName = "RxAlertSession")
public class RxAlertSession implements Serializable {

    private boolean _isDrugDrugSuppressed;
    private boolean _isDupMedOrderSuppressed;
    private boolean _isDupTherapySuppressed;
    private boolean _isIVSuppressed;
    /**
     * Raw int code with no mapping in this class; it defaults to 0.
     */
    private int _sessionType;
    /**
     * Free-form string; nothing here keeps it in step with the four boolean flags.
     */
    private String _suppressTypes;

    public boolean getIsDrugDrugSuppressed() {
        return _isDrugDrugSuppressed;
    }

    public void setIsDrugDrugSuppressed(boolean isDrugDrugSuppressed) {
        _isDrugDrugSuppressed = isDrugDrugSuppressed;
    }

    public boolean getIsDupMedOrderSuppressed() {
        return _isDupMedOrderSuppressed;
    }

    public void setIsDupMedOrderSuppressed(boolean isDupMedOrderSuppressed) {
        _isDupMedOrderSuppressed = isDupMedOrderSuppressed;
    }

    public boolean getIsDupTherapySuppressed() {
        return _isDupTherapySuppressed;
    }

    public void setIsDupTherapySuppressed(boolean isDupTherapySuppressed) {
        _isDupTherapySuppressed = isDupTherapySuppressed;
    }

    public boolean getIsIVSuppressed() {
        return _isIVSuppressed;
    }

    public void setIsIVSuppressed(boolean isIVSuppressed) {
        _isIVSuppressed = isIVSuppressed;
    }

    public int getSessionType() {
        return _sessionType;
    }

    public void setSessionType(int sessionType) {
        _sessionType = sessionType;
    }

    public String getSuppressTypes() {
        return _suppressTypes;
    }

    public void setSuppressTypes(String suppressTypes) {
        _suppressTypes = suppressTypes;
    }
}
