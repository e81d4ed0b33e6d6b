/*
 * Request and response records for a provider-loading command named by COMMAND_NAME. The request
 * carries an order session plus fromValidation and pend flags, and the response wraps one
 * ProviderSelectionInfo.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.ProviderSelectionInfo;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Command that loads provider selection information for an order session.
 */
public final class LoadProviders
{
    /* [CommandRegistration] */
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LoadProviders";

    /**
     * Private constructor: the outer class only groups COMMAND_NAME and the nested record types
     * and is not instantiated.
     */
    private LoadProviders() {}

    /* [CommandResponse] */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadProviders.Response")
    public final static class Response implements Serializable
    {
        /**
         * Null until setFieldInformation is called.
         */
        public ProviderSelectionInfo getFieldInformation()
        {
            return _fieldInformation;
        }

        public void setFieldInformation(ProviderSelectionInfo value)
        {
            _fieldInformation = value;
        }
        private ProviderSelectionInfo _fieldInformation;
    }

    /* [CommandRequest] */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadProviders.Request")
    public final static class Request implements Serializable
    {
        /**
         * Leaves all fields at Java defaults, a null session and both flags false, to be filled
         * through the setters.
         */
        public Request()
        {

        }
        /**
         * Sets all three request fields at once, the same as the no-argument constructor followed
         * by the three setters.
         */
        public Request(final String orderSession, final boolean fromValidation, final boolean pend)
        {
            _orderSession = orderSession;
            _fromValidation = fromValidation;
            _pend = pend;
        }

        public boolean getFromValidation()
        {
            return _fromValidation;
        }
        public void setFromValidation(boolean value)
        {
            _fromValidation = value;
        }
        private boolean _fromValidation;

        public String getOrderSession()
        {
            return _orderSession;
        }
        public void setOrderSession(String value)
        {
            _orderSession = value;
        }
        private String _orderSession;

        public boolean getPend()
        {
            return _pend;
        }
        public void setPend(boolean value)
        {
            _pend = value;
        }
        private boolean _pend;
    }
}
