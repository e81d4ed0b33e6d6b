package com.brivitra.clinical.Telemedicine;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.integrations.command.IntegrationLaunchType;

import java.io.Serializable;

/**
 * TelemedicineFragment.bindFdiLink reads this record. A null or empty FDI link hides the buttons
 * and shows an unknown status.
 */
@RecordClass(name = "Epic.Mobile.Telemedicine.GetFDIInformation.Response")
public final class ECFGetFDIInfo$Response implements Serializable {
    private String _FDIDisplayText;
    /**
     * Stays null unless the record sets it.
     */
    private IntegrationLaunchType _FDILaunchType;
    private String _FDILink;
    private String _FDITitle;
    /**
     * A primitive boolean, so it reads false whenever the record leaves it unset.
     */
    private boolean _ShowToolbar;

    public String getFDIDisplayText() {
        return _FDIDisplayText;
    }
    public void setFDIDisplayText(String value) {
        _FDIDisplayText = value;
    }

    public IntegrationLaunchType getFDILaunchType() {
        return _FDILaunchType;
    }
    public void setFDILaunchType(IntegrationLaunchType value) {
        _FDILaunchType = value;
    }

    public String getFDILink() {
        return _FDILink;
    }
    public void setFDILink(String value) {
        _FDILink = value;
    }

    public String getFDITitle() {
        return _FDITitle;
    }
    public void setFDITitle(String value) {
        _FDITitle = value;
    }

    public boolean getShowToolbar() {
        return _ShowToolbar;
    }
    public void setShowToolbar(boolean value) {
        _ShowToolbar = value;
    }
}
