/*
 * Mutable record tagged with the transport name TLMSCollection. It holds order, procedure,
 * specimen and task identifiers, display text, a scheduled time as a string, a linked Alert, and
 * flags for selection, scanning, disabling and whether specimen details were found. Every field
 * starts out null or false and changes only through its own setter. No setter checks or updates
 * any other field, so callers must keep related values such as the scanned flag and the scanned
 * barcode consistent.
 */
package com.brivitra.clinical.model.worklist;

import app.command.TransportService;

@TransportService(transportName = "TLMSCollection")
public class MultiStepCollection {

    private String _name;
    /**
     * Stored separately from _name; nothing here derives one from the other.
     */
    private String _nameWithoutID;
    private String _orderID;
    private String _procID;
    /**
     * Holds a reference to an Alert object. getScanAlert returns that same object, so edits made
     * through it change this record's alert.
     */
    private Alert _scanAlert;
    private String _scannedBarcode;
    /**
     * Kept as text; this class does no date parsing or format checking.
     */
    private String _scheduledTime;
    private String _specDetailPrompt;
    private String _specDetailText;
    private String _specimenID;
    private String _summary;
    private String _taskID;
    /**
     * All four flags default to false. Each getter reads exactly one flag and each setter writes
     * only that flag.
     */
    private boolean _isSelected;
    private boolean _isScanned;
    private boolean _isDisabled;
    private boolean _specInfoFound;

    public String getName() {
        return _name;
    }

    public String getNameWithoutID() {
        return _nameWithoutID;
    }

    public String getOrderID() {
        return _orderID;
    }

    public String getProcID() {
        return _procID;
    }

    public Alert getScanAlert() {
        return _scanAlert;
    }

    public String getScannedBarcode() {
        return _scannedBarcode;
    }

    public String getScheduledTime() {
        return _scheduledTime;
    }

    public String getSpecDetailPrompt() {
        return _specDetailPrompt;
    }

    public String getSpecDetailText() {
        return _specDetailText;
    }

    public String getSpecimenID() {
        return _specimenID;
    }

    public String getSummary() {
        return _summary;
    }

    public String getTaskID() {
        return _taskID;
    }

    public boolean isDisabled() {
        return _isDisabled;
    }

    public boolean isScanned() {
        return _isScanned;
    }

    public boolean isSelected() {
        return _isSelected;
    }

    public boolean isSpecInfoFound() {
        return _specInfoFound;
    }

    public void setDisabled(boolean disabled) {
        _isDisabled = disabled;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setNameWithoutID(String nameWithoutID) {
        _nameWithoutID = nameWithoutID;
    }

    public void setOrderID(String orderID) {
        _orderID = orderID;
    }

    public void setProcID(String procID) {
        _procID = procID;
    }

    public void setScanAlert(Alert scanAlert) {
        _scanAlert = scanAlert;
    }

    public void setScanned(boolean scanned) {
        _isScanned = scanned;
    }

    public void setScannedBarcode(String scannedBarcode) {
        _scannedBarcode = scannedBarcode;
    }

    public void setScheduledTime(String scheduledTime) {
        _scheduledTime = scheduledTime;
    }

    public void setSelected(boolean selected) {
        _isSelected = selected;
    }

    public void setSpecDetailPrompt(String specDetailPrompt) {
        _specDetailPrompt = specDetailPrompt;
    }

    public void setSpecDetailText(String specDetailText) {
        _specDetailText = specDetailText;
    }

    public void setSpecInfoFound(boolean specInfoFound) {
        _specInfoFound = specInfoFound;
    }

    public void setSpecimenID(String specimenID) {
        _specimenID = specimenID;
    }

    public void setSummary(String summary) {
        _summary = summary;
    }

    public void setTaskID(String taskID) {
        _taskID = taskID;
    }
}
