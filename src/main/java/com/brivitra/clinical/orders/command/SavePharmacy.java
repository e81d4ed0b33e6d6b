/*
 * Request and response records for the call named by COMMAND_NAME. The request carries an order
 * session, a pharmacy ID and a full-alert-text flag, all set through setters after the default
 * constructor. The response returns alerts, an error message and the IDs of nodes with ERX errors.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.communication.serialization.RecordClass;

public class SavePharmacy
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SavePharmacy";

    /**
     * Neither record here implements Serializable, unlike the SavePharmacies records, which cover
     * the same fields plus orders.
     */
    @RecordClass(name = "Epic.Mobile.OrderEntry.SavePharmacy.Request")
    public static class Request
    {
        private String _orderSession;
        private String _pharmacyID;
        /**
         * False until set, which is the value sent when setReturnFullAlertText is never called.
         */
        private boolean _returnFullAlertText;

        public String getOrderSession()
        {
            return _orderSession;
        }

        public String getPharmacyID()
        {
            return _pharmacyID;
        }

        public boolean getReturnFullAlertText()
        {
            return _returnFullAlertText;
        }

        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }

        public void setPharmacyID(String pharmacyID)
        {
            _pharmacyID = pharmacyID;
        }

        public void setReturnFullAlertText(boolean returnFullAlertText)
        {
            _returnFullAlertText = returnFullAlertText;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.SavePharmacy.Response")
    public static class Response
    {
        private Alert[] _alerts;
        private String _errorMessage;
        /**
         * Null until set, so a reader of this getter can get null as well as an empty array.
         */
        private String[] _nodesWithERXErrors;

        public Alert[] getAlerts()
        {
            return _alerts;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public String[] getNodesWithERXErrors()
        {
            return _nodesWithERXErrors;
        }

        public void setAlerts(Alert[] alerts)
        {
            _alerts = alerts;
        }

        public void setErrorMessage(String errorMessage)
        {
            _errorMessage = errorMessage;
        }

        public void setNodesWithERXErrors(String[] nodesWithERXErrors)
        {
            _nodesWithERXErrors = nodesWithERXErrors;
        }
    }
}
