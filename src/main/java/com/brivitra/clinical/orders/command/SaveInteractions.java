/*
 * Request and response records for the call named by COMMAND_NAME. The request carries interaction
 * alerts, overall action, override reason and override comment strings, a flag for whether a form
 * was shown, and the order session. The response has no fields.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.InteractionAlert;
import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public class SaveInteractions
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SaveInteractions";

    @RecordClass(name = "Epic.Mobile.OrderEntry.SaveInteractions.Request")
    public static final class Request implements Serializable
    {
        /**
         * These fields have package-private access rather than private, so other classes in the
         * same package can read and write them directly without the setters.
         */
        String _overallAction;
        String _overallOverrideComment;
        String _overallOverrideReason;
        /**
         * False until set, so a request built without setFormShown sends false.
         */
        boolean _formShown;
        /**
         * Held as given by setAlerts, and null when never set.
         */
        InteractionAlert[] _alerts;
        String _orderSession;

        public InteractionAlert[] getAlerts()
        {
            return _alerts;
        }

        public boolean getFormShown()
        {
            return _formShown;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public String getOverallAction()
        {
            return _overallAction;
        }

        public String getOverallOverrideComment()
        {
            return _overallOverrideComment;
        }

        public String getOverallOverrideReason()
        {
            return _overallOverrideReason;
        }

        public void setAlerts(InteractionAlert[] alerts)
        {
            _alerts = alerts;
        }

        public void setFormShown(boolean formShown)
        {
            _formShown = formShown;
        }

        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }

        public void setOverallAction(String overallAction)
        {
            _overallAction = overallAction;
        }

        public void setOverallOverrideComment(String overallOverrideComment)
        {
            _overallOverrideComment = overallOverrideComment;
        }

        public void setOverallOverrideReason(String overallOverrideReason)
        {
            _overallOverrideReason = overallOverrideReason;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.SaveInteractions.Response")
    public static final class Response implements Serializable
    {
    }
}
