package com.brivitra.authentication.command;

import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.List;

/**
 * Sent only when the server has the challenge questions capability. Otherwise
 * ResolveMultipleContextsCommand resolves locally without a request.
 */
@RecordClass(name = "Epic.Mobile.Core.Authentication.ResolveMultipleContexts.Request")
public class ResolveMultipleContexts$Request implements Serializable {
    public int[] getContextList() {
        return this._contextList;
    }

    /**
     * The array is stored as given, so the caller's later writes to it show up here.
     */
    public void setContextList(final int[] contextList) {
        this._contextList = contextList;
    }

    public List<AuthenticationDeviceType> getSupportedAuthDevices() {
        return this._supportedAuthDevices;
    }

    /**
     * Built from the client's supported-device set, so the list order follows that set's iteration
     * order.
     */
    public void setSupportedAuthDevices(final List<AuthenticationDeviceType> supportedAuthDevices) {
        this._supportedAuthDevices = supportedAuthDevices;
    }

    private int[] _contextList;
    private List<AuthenticationDeviceType> _supportedAuthDevices;

}
