package com.brivitra.login.multifactor.ecf;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * _factorID is typed BarcodeFactor rather than AuthFactor, so only the barcode factor can be sent.
 * Unset ints stay 0 and strings stay null.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.InitiateLogin.Request")
public final class InitiateLogin$Request implements Serializable {
    private int _applicationID;
    private BarcodeFactor _factorID;
    private String _identifier;
    private String _installID;
    private int _platformID;

    public int getApplicationID() {
        return this._applicationID;
    }

    public BarcodeFactor getFactorID() {
        return this._factorID;
    }

    public String getIdentifier() {
        return this._identifier;
    }

    public String getInstallID() {
        return this._installID;
    }

    public int getPlatformID() {
        return this._platformID;
    }

    public void setApplicationID(int i) {
        this._applicationID = i;
    }

    public void setFactorID(BarcodeFactor barcodeFactor) {
        this._factorID = barcodeFactor;
    }

    public void setIdentifier(String str) {
        this._identifier = str;
    }

    public void setInstallID(String str) {
        this._installID = str;
    }

    public void setPlatformID(int i) {
        this._platformID = i;
    }
}
