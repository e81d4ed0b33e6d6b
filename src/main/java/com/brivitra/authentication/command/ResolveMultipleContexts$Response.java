package com.brivitra.authentication.command;

import com.brivitra.authentication.devices.AuthenticationDevice;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;
import java.util.List;

/**
 * Carries the device lists in two forms: typed lists and legacy string arrays.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.ResolveMultipleContexts.Response")
public class ResolveMultipleContexts$Response implements Serializable {

    /**
     * The context the server chose from the requested list. It is passed straight into
     * AuthenticationPlan.
     */
    public int getContext() {
        return _context;
    }

    public void setContext(final int _context) {
        this._context = _context;
    }

    /**
     * The list of primary devices supported
     */
    public List<AuthenticationDevice> getPrimaryAuthDevices() {
        return _primaryAuthDevices;
    }

    /**
     * The list of primary devices supported
     */
    public void setPrimaryAuthDevices(List<AuthenticationDevice> _primaryAuthDevices) {
        this._primaryAuthDevices = _primaryAuthDevices;
    }

    /**
     * The list of secondary devices supported
     */
    public List<AuthenticationDevice> getSecondaryAuthDevices() {
        return _secondaryAuthDevices;
    }

    /**
     * The list of secondary devices supported
     */
    public void setSecondaryAuthDevices(List<AuthenticationDevice> _secondaryAuthDevices) {
        this._secondaryAuthDevices = _secondaryAuthDevices;
    }

    /**
     * Returns a list of the primary devices in an old format, for backwards compatibility purposes.
     */
    @RecordProperty(transportName = "PrimaryDevices")
    public String[] getLegacyPrimaryDevices() {
        return _primaryDevices;
    }

    /**
     * The typed lists and these arrays are separate fields, and setting one never updates the
     * other. Both legacy accessors keep the transport names PrimaryDevices and SecondaryDevices.
     */
    @RecordProperty(transportName = "PrimaryDevices")
    public void setLegacyPrimaryDevices(String[] primaryDevices) {
        this._primaryDevices = primaryDevices;
    }

    /**
     * Returns a list of the secondary devices in an old format, for backwards compatibility purposes.
     */
    @RecordProperty(transportName = "SecondaryDevices")
    public String[] getLegacySecondaryDevices() {
        return _secondaryDevices;
    }

    /**
     * Sets the list of the secondary devices in an old format, for backwards compatibility purposes.
     */
    @RecordProperty(transportName = "SecondaryDevices")
    public void setLegacySecondaryDevices(String[] secondaryDevices) {
        this._secondaryDevices = secondaryDevices;
    }

    private int _context;
    private List<AuthenticationDevice> _primaryAuthDevices;
    private List<AuthenticationDevice> _secondaryAuthDevices;
    /**
     * The legacy arrays stay null unless the server fills them.
     */
    private String[] _primaryDevices;
    private String[] _secondaryDevices;
}
