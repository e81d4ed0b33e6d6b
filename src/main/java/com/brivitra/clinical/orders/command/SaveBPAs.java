/*
 * Request and response records for the call named by COMMAND_NAME. The request carries an array of
 * BestPracticeAdvisory alerts, an accepted flag and an order session, and the response has no
 * fields.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.bpa.services.BestPracticeAdvisory;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;

import java.io.Serializable;

public class SaveBPAs
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveBPAs";

    @RecordClass(name = "Epic.Mobile.OrderEntry.SaveBPAs.Request")
    public static class Request implements Serializable
    {
        private BestPracticeAdvisory[] _alerts;
        /**
         * False until set, so a request built without setAccepted sends false.
         */
        private boolean _accepted;
        private String _orderSession;

        public boolean getAccepted()
        {
            return _accepted;
        }

        public BestPracticeAdvisory[] getAlerts()
        {
            return _alerts;
        }

        /**
         * Exposes the very same array as getAlerts under a second name, with RecordProperty(local
         * = true) set on it.
         */
        @RecordProperty(local = true)
        public BestPracticeAdvisory[] getBPAs()
        {
            return _alerts;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public void setAccepted(boolean accepted)
        {
            _accepted = accepted;
        }

        public void setAlerts(BestPracticeAdvisory[] alerts)
        {
            _alerts = alerts;
        }

        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.SaveBPAs.Response")
    public static class Response implements Serializable
    {
    }
}
