package com.brivitra.haiku.android.authentication.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.login.multifactor.ecf.BarcodeFactor;

import java.io.Serializable;

/**
 * Response from setting a pin (ECF).
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.SetPIN.Response")
public final class SetPin$Response implements Serializable {

    /**
     * Defaults to false, so a response that never sets success reads as a failure.
     */
    private boolean _success;
    /**
     * Duration and inactivity are plain ints with no unit shown here. Both are 0 until set.
     */
    private int _duration;
    private int _inactivity;
    private String _barcode;
    private String _instructionText;
    private String _securedUserName;
    /**
     * Null until set, like the other strings. The error message can be present alongside a success
     * value.
     */
    private String _checkPINToken;
    private String _errorMessage;
    /**
     * Null until set. Callers reading the factor type must handle null.
     */
    private BarcodeFactor _factorType;


    public boolean isSuccess() {
        return _success;
    }

    public int getInactivity() {
        return _inactivity;
    }

    public String getBarcode() {
        return _barcode;
    }

    public String getInstructionText() {
        return _instructionText;
    }

    public String getSecuredUserName() {
        return _securedUserName;
    }

    public String getCheckPINToken() {
        return _checkPINToken;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public BarcodeFactor getFactorType() {
        return _factorType;
    }

    public int getDuration() {
        return _duration;
    }

    public void setSuccess(boolean success) {
        this._success = success;
    }

    public void setDuration(int duration) {
        this._duration = duration;
    }

    public void setInactivity(int inactivity) {
        this._inactivity = inactivity;
    }

    public void setBarcode(String barcode) {
        this._barcode = barcode;
    }

    public void setInstructionText(String instructionText) {
        this._instructionText = instructionText;
    }

    public void setSecuredUserName(String securedUserName) {
        this._securedUserName = securedUserName;
    }

    public void setCheckPINToken(String checkPINToken) {
        this._checkPINToken = checkPINToken;
    }

    public void setErrorMessage(String errorMessage) {
        this._errorMessage = errorMessage;
    }

    public void setFactorType(BarcodeFactor factorType) {
        this._factorType = factorType;
    }
}
