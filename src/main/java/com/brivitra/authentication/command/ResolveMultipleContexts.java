package com.brivitra.authentication.command;

import com.brivitra.authentication.devices.AuthenticationDeviceType;
import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.List;
import com.brivitra.authentication.devices.AuthenticationDevice;
import com.brivitra.communication.serialization.RecordProperty;

/**
 * Transport records of the ResolveMultipleContexts command.
 */
public final class ResolveMultipleContexts
{
    private ResolveMultipleContexts() {}

    /**
     * Sent only when the server has the challenge questions capability. Otherwise
     * ResolveMultipleContextsCommand resolves locally without a request.
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.ResolveMultipleContexts.Request")
    public static class Request implements Serializable {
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

    /**
     * Carries the device lists in two forms: typed lists and legacy string arrays.
     */
    @RecordClass(name = "Epic.Mobile.Core.Authentication.ResolveMultipleContexts.Response")
    public static class Response implements Serializable {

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
}
