/*
 * Mutable record tagged with the transport name TLSpecimenScan. It holds a barcode, container and
 * specimen IDs, matched order IDs, an error severity with short and detailed messages, alert
 * buttons and Alert details, and launch settings for another document. Apart from plain accessors,
 * matchesSpecimenContainer decides whether this scan refers to a given SpecimenContainer, using
 * the container ID when one is set and the barcode otherwise.
 */
package com.brivitra.clinical.model.worklist;

import android.text.TextUtils;

import app.command.TransportService;

import java.io.Serializable;
import java.util.ArrayList;

@TransportService(transportName = "TLSpecimenScan")
public class SpecimenScan implements Serializable {

    private boolean _alertsChecked;
    private String _barcode;
    private String _containerID;
    private String _detailMessage;
    /**
     * Null until it is set; the getter does not fall back to NoError.
     */
    private SpecErrorType _errorType;
    private String _launchDocType;
    private String _launchTaskID;
    private String _shortMessage;
    private String _specimenID;
    private String _title;
    private boolean _shouldLaunch;
    /**
     * All three lists are stored and returned by reference, so callers share them with this
     * object, and each is null until set.
     */
    private ArrayList<String> _alertButtons;
    private ArrayList<Alert> _altInfo;
    private ArrayList<String> _matchedOrderIDs;

    public ArrayList<String> getAlertButtons() {
        return _alertButtons;
    }

    public ArrayList<Alert> getAltInfo() {
        return _altInfo;
    }

    public String getBarcode() {
        return _barcode;
    }

    public String getContainerID() {
        return _containerID;
    }

    public String getDetailMessage() {
        return _detailMessage;
    }

    public SpecErrorType getErrorType() {
        return _errorType;
    }

    public String getLaunchDocType() {
        return _launchDocType;
    }

    public String getLaunchTaskID() {
        return _launchTaskID;
    }

    public ArrayList<String> getMatchedOrderIDs() {
        return _matchedOrderIDs;
    }

    public String getShortMessage() {
        return _shortMessage;
    }

    public boolean getShouldLaunch() {
        return _shouldLaunch;
    }

    public String getSpecimenID() {
        return _specimenID;
    }

    public String getTitle() {
        return _title;
    }

    public boolean isAlertsChecked() {
        return _alertsChecked;
    }

    /**
     * When this scan's container ID is null or empty, the raw barcode stands in for it. For
     * example, a null container ID with barcode "AB12" matches a container whose ID is "AB12".
     * TextUtils.equals treats two nulls as equal, so a scan with neither a container ID nor a
     * barcode matches a container whose ID is null. A null container argument throws
     * NullPointerException.
     */
    public boolean matchesSpecimenContainer(SpecimenContainer container) {
        if(TextUtils.isEmpty(this.getContainerID())) {
            return TextUtils.equals(this.getBarcode(), container.getContainerID());
        }
        return TextUtils.equals(this.getContainerID(), container.getContainerID());
    }

    public void setAlertButtons(ArrayList<String> alertButtons) {
        this._alertButtons = alertButtons;
    }

    public void setAlertsChecked(boolean alertsChecked) {
        this._alertsChecked = alertsChecked;
    }

    public void setAltInfo(ArrayList<Alert> altInfo) {
        this._altInfo = altInfo;
    }

    public void setBarcode(String barcode) {
       this._barcode = barcode;
    }

    public void setContainerID(String containerID) {
        this._containerID = containerID;
    }

    public void setDetailMessage(String detailMessage) {
        this._detailMessage = detailMessage;
    }

    public void setErrorType(SpecErrorType errorType) {
        this._errorType = errorType;
    }

    public void setLaunchDocType(String launchDocType) {
        this._launchDocType = launchDocType;
    }

    public void setLaunchTaskID(String launchTaskID) {
        this._launchTaskID = launchTaskID;
    }

    public void setMatchedOrderIDs(ArrayList<String> orderIDs) {
        this._matchedOrderIDs = orderIDs;
    }

    public void setShortMessage(String shortMessage) {
        this._shortMessage = shortMessage;
    }

    public void setShouldLaunch(boolean shouldLaunch) {
        this._shouldLaunch = shouldLaunch;
    }

    public void setSpecimenID(String specimenID) {
        this._specimenID = specimenID;
    }

    public void setTitle(String title) {
        this._title = title;
    }
}
