/*
 * Holds a running-infusion warning record: a refresh flag, a title and message, and six medication
 * details (medication name, dose, weight, height, bsa and concentration). Each detail is paired
 * with its own shouldHighlight boolean. Every detail is held as a string, and the class does no
 * parsing, formatting or checking of its own.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * The RecordClass name ties this class to the server's warning record, so field types and names
 * here must keep matching what that record supplies.
 */
@RecordClass(name="Epic.Mobile.MAR.Devices.RunningInfusionWarning")
public class DeviceRunningInfusionWarning implements Serializable {
    /**
     * This flag stands alone; the class ties it to no other field.
     */
    private boolean _showRefresh;
    public boolean getShowRefresh() {
        return _showRefresh;
    }
    public void setShowRefresh(boolean value) {
        _showRefresh = value;
    }

    private String _title;
    public String getTitle() {
        return _title;
    }
    public void setTitle(String value) {
        _title = value;
    }

    private String _message;
    public String getMessage() {
        return _message;
    }
    public void setMessage(String value) {
        _message = value;
    }

    private String _medicationName;
    public String getMedicationName() {
        return _medicationName;
    }
    public void setMedicationName(String value) {
        _medicationName = value;
    }

    /**
     * From here on, each detail string is followed by its highlight flag, six pairs in all. A flag
     * that is never set stays false and a string stays null, so an unset detail is neither shown
     * with a value nor highlighted.
     */
    private boolean _shouldHighlightMedication;
    public boolean getShouldHighlightMedication() {
        return _shouldHighlightMedication;
    }
    public void setShouldHighlightMedication(boolean value) {
        _shouldHighlightMedication = value;
    }

    private String _dose;
    public String getDose() {
        return _dose;
    }
    public void setDose(String value) {
        _dose = value;
    }

    private boolean _shouldHighlightDose;
    public boolean getShouldHighlightDose() {
        return _shouldHighlightDose;
    }
    public void setShouldHighlightDose(boolean value) {
        _shouldHighlightDose = value;
    }

    private String _weight;
    public String getWeight() {
        return _weight;
    }
    public void setWeight(String value) {
        _weight = value;
    }

    private boolean _shouldHighlightWeight;
    public boolean getShouldHighlightWeight() {
        return _shouldHighlightWeight;
    }
    public void setShouldHighlightWeight(boolean value) {
        _shouldHighlightWeight = value;
    }

    private String _height;
    public String getHeight() {
        return _height;
    }
    public void setHeight(String value) {
        _height = value;
    }

    private boolean _shouldHighlightHeight;
    public boolean getShouldHighlightHeight() {
        return _shouldHighlightHeight;
    }
    public void setShouldHighlightHeight(boolean value) {
        _shouldHighlightHeight = value;
    }

    /**
     * Held as text like weight and height; nothing in this class parses or computes any of them.
     */
    private String _bsa;
    public String getBsa() {
        return _bsa;
    }
    public void setBsa(String value) {
        _bsa = value;
    }

    private boolean _shouldHighlightBsa;
    public boolean getShouldHighlightBsa() {
        return _shouldHighlightBsa;
    }
    public void setShouldHighlightBsa(boolean value) {
        _shouldHighlightBsa = value;
    }

    private String _concentration;
    public String getConcentration() {
        return _concentration;
    }
    public void setConcentration(String value) {
        _concentration = value;
    }

    private boolean _shouldHighlightConcentration;
    public boolean getShouldHighlightConcentration() {
        return _shouldHighlightConcentration;
    }
    public void setShouldHighlightConcentration(boolean value) {
        _shouldHighlightConcentration = value;
    }
}
