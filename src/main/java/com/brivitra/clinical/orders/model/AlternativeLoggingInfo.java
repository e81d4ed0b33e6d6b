/*
 * Holds identifiers and choices recorded about an alternative selection, as a plain bean mapped to
 * a named record class. Each getter and setter passes its value through unchecked. Until a setter
 * is called, the strings, the ID array and the category read as null and the web-link flag reads
 * as false.
 */
package com.brivitra.clinical.orders.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;

import java.io.Serializable;

@RecordClass(name = "Epic.Mobile.OrderEntry.AlternativeLoggingInfo")
public final class AlternativeLoggingInfo implements Serializable {
    /*------------------------------------------------
        Properties and Variables
    ------------------------------------------------*/

    private String _option;
    private String _originalOrderNode;
    private String _selectedOrderSourceID;
    private String _selectedOrderTemplateID;
    /**
     * The array is stored and returned as given, with no copy either way, so changing the array a
     * caller passed in or got back also changes this object's contents.
     */
    private String[] _alternativeIDs;
    /**
     * Held as a GenericCategory, not a plain string, so the whole category object is kept as set.
     */
    private GenericCategory _continueReason;
    private boolean _webLinkVisited;

    /*------------------------------------------------
        Public Methods
    ------------------------------------------------*/

    public String getOption() {
        return _option;
    }

    public void setOption(String option) {
        _option = option;
    }

    public String getOriginalOrderNode() {
        return _originalOrderNode;
    }

    public void setOriginalOrderNode(String originalOrderNode) {
        _originalOrderNode = originalOrderNode;
    }

    public String getSelectedOrderSourceID() {
        return _selectedOrderSourceID;
    }

    public void setSelectedOrderSourceID(String selectedOrderSourceID) {
        _selectedOrderSourceID = selectedOrderSourceID;
    }

    public String getSelectedOrderTemplateID() {
        return _selectedOrderTemplateID;
    }

    public void setSelectedOrderTemplateID(String selectedOrderTemplateID) {
        _selectedOrderTemplateID = selectedOrderTemplateID;
    }

    public String[] getAlternativeIDs() {
        return _alternativeIDs;
    }

    public void setAlternativeIDs(String[] alternativeIDs) {
        _alternativeIDs = alternativeIDs;
    }

    public GenericCategory getContinueReason() {
        return _continueReason;
    }

    public void setContinueReason(GenericCategory continueReason) {
        _continueReason = continueReason;
    }

    public boolean getWebLinkVisited() {
        return _webLinkVisited;
    }

    public void setWebLinkVisited(boolean visited) {
        _webLinkVisited = visited;
    }
}
