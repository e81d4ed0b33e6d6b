/*
 * Holds the data of one alert as a mutable bean carried under the transport name "MARAlert", with
 * a factory for the wrong-patient case. Callers fill it through setters. addOrderID keeps the
 * order ID list free of duplicates and nulls, and getOrderIDs hands back a copy. The patient ID
 * and scan result getters and setters are annotated as local transport properties.
 */
package com.brivitra.clinical.model.mar;

import android.content.Context;

import com.brivitra.clinical.model.R;
import com.brivitra.clinical.model.ScanResult;

import app.command.TransportProperty;
import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class that represents an alert.
 */
@TransportService(
        transportName = "MARAlert"
)
public class AlertModel implements Serializable, Cloneable {
    private AlertAction _action;
    private String _additionalInfo;
    private String _adminPxType;
    private String _altDAT;
    private String _altID;
    private String _barcode;
    private String _barcodeOrderID;
    private String _comment;
    private String _deviceID;
    private String _erxID;
    private boolean _isFiltered;
    private String _ndcCSN;
    /**
     * Starts empty rather than null, so addOrderID and getOrderIDs work on a new alert;
     * setOrderIDs can replace it with any list, including null.
     */
    private ArrayList<String> _orderIDs = new ArrayList();
    private Date _overrideTime;
    private String _patientID;
    private String _reason;
    private ScanResult _scanResult;
    private String _selectedMARAction;
    private AlertType _type;

    public AlertModel() {
    }

    /**
     * Builds a barcode-scan alert of type WrongPatientScanned whose comment is the
     * patient-mismatch string resolved from the given context; all other fields stay unset.
     */
    public static AlertModel createWrongPatientScannedAlert(Context context, String barcode) {
        AlertModel wrongPatientScannedAlert = new AlertModel();
        wrongPatientScannedAlert.setAction(AlertAction.BarcodeScan);
        wrongPatientScannedAlert.setType(AlertType.WrongPatientScanned);
        wrongPatientScannedAlert.setComment(context.getString(R.string.alt_patient_mismatch));
        wrongPatientScannedAlert.setBarcode(barcode);
        return wrongPatientScannedAlert;
    }

    /**
     * Skips null IDs and IDs already present, so repeated calls with the same ID leave one entry.
     * The contains check scans the whole list each time.
     */
    public void addOrderID(String orderID) {
        if (orderID != null && !this._orderIDs.contains(orderID)) {
            this._orderIDs.add(orderID);
        }

    }

    public AlertAction getAction() {
        return this._action;
    }

    public String getAdditionalInfo() {
        return this._additionalInfo;
    }

    public String getAdminPxType() {
        return this._adminPxType;
    }

    public String getAltDAT() {
        return this._altDAT;
    }

    public String getAltID() {
        return this._altID;
    }

    public String getBarcode() {
        return this._barcode;
    }

    public String getBarcodeOrderID() {
        return this._barcodeOrderID;
    }

    public String getComment() {
        return this._comment;
    }

    public String getDeviceID() {
        return this._deviceID;
    }

    public String getErxID() {
        return this._erxID;
    }

    public boolean getIsFiltered() {
        return this._isFiltered;
    }

    public String getNdcCSN() {
        return this._ndcCSN;
    }

    /**
     * Returns a new list on each call, so changes to the result do not reach the alert. Throws a
     * NullPointerException if setOrderIDs stored null.
     */
    public final ArrayList<String> getOrderIDs() {
        return new ArrayList(this._orderIDs);
    }

    public Date getOverrideTime() {
        return this._overrideTime;
    }

    /**
     * Marked local = true for transport, as are setPatientID, getScanResult and setScanResult.
     */
    @TransportProperty(
            local = true
    )
    public String getPatientID() {
        return this._patientID;
    }

    public String getReason() {
        return this._reason;
    }

    @TransportProperty(
            local = true
    )
    public ScanResult getScanResult() {
        return this._scanResult;
    }

    public String getSelectedMARAction() {
        return this._selectedMARAction;
    }

    public AlertType getType() {
        return this._type;
    }

    public void setAction(AlertAction action) {
        this._action = action;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this._additionalInfo = additionalInfo;
    }

    public void setAdminPxType(String adminPxType) {
        this._adminPxType = adminPxType;
    }

    public void setAltDAT(String altDAT) {
        this._altDAT = altDAT;
    }

    public void setAltID(String altID) {
        this._altID = altID;
    }

    public void setBarcode(String barcode) {
        this._barcode = barcode;
    }

    public void setBarcodeOrderID(String barcodeOrderID) {
        this._barcodeOrderID = barcodeOrderID;
    }

    public void setComment(String comment) {
        this._comment = comment;
    }

    public void setDeviceID(String deviceID) {
        this._deviceID = deviceID;
    }

    public void setErxID(String erxID) {
        this._erxID = erxID;
    }

    public void setIsFiltered(boolean isFiltered) {
        this._isFiltered = isFiltered;
    }

    public void setNdcCSN(String ndcCSN) {
        this._ndcCSN = ndcCSN;
    }

    /**
     * Stores the caller's list itself, so later changes made through that list show up here. It
     * also bypasses the duplicate and null checks of addOrderID.
     */
    public void setOrderIDs(ArrayList<String> orderIDs) {
        this._orderIDs = orderIDs;
    }

    public void setOverrideTime(Date overrideTime) {
        this._overrideTime = overrideTime;
    }

    @TransportProperty(
            local = true
    )
    public void setPatientID(String patientID) {
        this._patientID = patientID;
    }

    public void setReason(String reason) {
        this._reason = reason;
    }

    @TransportProperty(
            local = true
    )
    public void setScanResult(ScanResult scanResult) {
        this._scanResult = scanResult;
    }

    public void setSelectedMARAction(String selectedMARAction) {
        this._selectedMARAction = selectedMARAction;
    }

    public void setType(AlertType type) {
        this._type = type;
    }

    /**
     * Object.clone copies fields one by one, so the clone shares the same order ID list;
     * addOrderID on either one changes both unless setOrderIDs replaces the list.
     */
    @Override
    public AlertModel clone() throws CloneNotSupportedException {
        return (AlertModel)super.clone();
    }
}
