/*
 * Request and response records for the call named by COMMAND_NAME. The request is built with an
 * order session, a pharmacy ID, a full-alert-text flag and an array of AssociationOrder, and each
 * can be replaced later through its setter. The response returns alerts, a call-in list string, an
 * error message, the IDs of nodes with ERX errors and a SessionPharmacyInfo. Compared with
 * SavePharmacy, the request adds the orders array and the response adds the call-in list and
 * pharmacy info.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.Alert;
import com.brivitra.clinical.orders.pharmacy.SessionPharmacyInfo;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.orderentry.AssociationOrder;

import java.io.Serializable;

public class SavePharmacies
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SavePharmacies";

    @RecordClass(name = "Epic.Mobile.OrderEntry.SavePharmacies.Request")
    public static class Request implements Serializable
    {
        private AssociationOrder[] _orders;
        private String _pharmacyID;
        private boolean _returnFullAlertText;
        private String _orderSession;

        /**
         * This is the only constructor and it needs all four values, so unlike
         * SavePharmacy.Request this class has no no-argument constructor.
         */
        public Request(String orderSession, String pharmacyID, boolean returnFullAlertText, AssociationOrder[] orders)
        {
            _orderSession = orderSession;
            _pharmacyID = pharmacyID;
            _returnFullAlertText = returnFullAlertText;
            // The orders array is kept as passed, not copied.
            _orders = orders;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public AssociationOrder[] getOrders()
        {
            return _orders;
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

        public void setOrders(AssociationOrder[] orders)
        {
            _orders = orders;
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

    @RecordClass(name = "Epic.Mobile.OrderEntry.SavePharmacies.Response")
    public static class Response implements Serializable
    {
        private Alert[] _alerts;
        /**
         * A single String, not an array; its format is not defined here.
         */
        private String _callInList;
        private String _errorMessage;
        /**
         * Node identifiers as strings, null until set.
         */
        private String[] _nodesWithERXErrors;
        /**
         * Pharmacy details for the session, which SavePharmacy.Response does not return.
         */
        private SessionPharmacyInfo _pharmacyInfo;

        public Alert[] getAlerts()
        {
            return _alerts;
        }

        public String getCallInList()
        {
            return _callInList;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public String[] getNodesWithERXErrors()
        {
            return _nodesWithERXErrors;
        }

        public SessionPharmacyInfo getPharmacyInfo()
        {
            return _pharmacyInfo;
        }

        public void setAlerts(Alert[] alerts)
        {
            _alerts = alerts;
        }

        public void setCallInList(String callInList)
        {
            _callInList = callInList;
        }

        public void setErrorMessage(String errorMessage)
        {
            _errorMessage = errorMessage;
        }

        public void setNodesWithERXErrors(String[] nodesWithERXErrors)
        {
            _nodesWithERXErrors = nodesWithERXErrors;
        }

        public void setPharmacyInfo(SessionPharmacyInfo pharmacyInfo)
        {
            _pharmacyInfo = pharmacyInfo;
        }
    }
}
