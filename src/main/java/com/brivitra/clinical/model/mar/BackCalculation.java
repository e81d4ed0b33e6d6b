/*
 * Carries the result of one back calculation as a mutable bean under the transport name
 * "MARBackCalculation". It holds a success flag, simple and expanded calculation text, an error
 * title and message, and the dosing parameter type. No setter checks one field against another, so
 * the success flag and the text fields can disagree.
 */
package com.brivitra.clinical.model.mar;

import app.command.TransportService;

import java.io.Serializable;

/**
 * Class that represents the back calculation.
 */
@TransportService(
        transportName = "MARBackCalculation"
)
public class BackCalculation implements Serializable {
    private String _errorMessage;
    private String _errorTitle;
    private String _expandedCalculation;
    /**
     * Defaults to false until setIsSuccessful is called, so a newly built instance reads as
     * unsuccessful.
     */
    private boolean _isSuccessful;
    private String _simpleCalculation;
    /**
     * Stays null until setType is called.
     */
    private DosingParameterType _type;

    public BackCalculation() {
    }

    public String getErrorMessage() {
        return this._errorMessage;
    }

    public String getErrorTitle() {
        return this._errorTitle;
    }

    public String getExpandedCalculation() {
        return this._expandedCalculation;
    }

    public boolean getIsSuccessful() {
        return this._isSuccessful;
    }

    public String getSimpleCalculation() {
        return this._simpleCalculation;
    }

    public DosingParameterType getType() {
        return this._type;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setErrorTitle(String errorTitle) {
        this._errorTitle = errorTitle;
    }

    public void setExpandedCalculation(String expandedCalculation) {
        this._expandedCalculation = expandedCalculation;
    }

    public void setIsSuccessful(boolean isSuccessful) {
        this._isSuccessful = isSuccessful;
    }

    public void setSimpleCalculation(String simpleCalculation) {
        this._simpleCalculation = simpleCalculation;
    }

    public void setType(DosingParameterType type) {
        this._type = type;
    }
}
