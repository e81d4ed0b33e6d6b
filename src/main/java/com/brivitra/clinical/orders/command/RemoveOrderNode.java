/*
 * Request and response records for the call named by COMMAND_NAME. The request takes an order
 * session and an order node, both as strings, and the response returns a success value and an
 * error message, also as strings.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;

public class RemoveOrderNode
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.RemoveOrderNode";

    /**
     * Unlike Serializable records such as SavePharmacies.Request, neither class here implements
     * Serializable.
     */
    @RecordClass(name = "Epic.Mobile.OrderEntry.RemoveOrderNode.Request")
    public static class Request
    {
        private String _orderNode;
        private String _orderSession;

        public String getOrderNode()
        {
            return _orderNode;
        }
        public String getOrderSession()
        {
            return _orderSession;
        }

        public void setOrderNode(String orderNode)
        {
            _orderNode = orderNode;
        }
        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.RemoveOrderNode.Response")
    public static class Response
    {
        private String _errorMessage;
        /**
         * Success is a String rather than a boolean, so it is null, not false, when unset.
         */
        private String _success;

        public String getErrorMessage()
        {
            return _errorMessage;
        }
        public String getSuccess()
        {
            return _success;
        }

        public void setErrorMessage(String errorMessage)
        {
            _errorMessage = errorMessage;
        }
        public void setSuccess(String success)
        {
            _success = success;
        }
    }
}
