/*
 * Plain request and response records for the call named by COMMAND_NAME. The request carries
 * alternative IDs, a continue reason and the order node and session as strings, and the response
 * reports an integer error code with a message. Both implement Serializable.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public class LogAlternativesUserAction
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LogAlternativesUserAction";

    @RecordClass(name = "Epic.Mobile.OrderEntry.LogAlternativesUserAction.Request")
    public static class Request implements Serializable
    {
        /**
         * The array uses C-style brackets but is the same String[] the getter and setter use,
         * stored as given without a copy.
         */
        private String _alternativeIDs[];
        private String _continueReason;
        /**
         * Here the order node is a String, while LoadTherapeuticAlternatives takes it as an int.
         */
        private String _orderNode;
        private String _orderSession;

        public String[] getAlternativeIDs()
        {
            return _alternativeIDs;
        }

        public String getContinueReason()
        {
            return _continueReason;
        }

        public String getOrderNode()
        {
            return _orderNode;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public void setAlternativeIDs(String[] alternativeIDs)
        {
            _alternativeIDs = alternativeIDs;
        }

        public void setContinueReason(String continueReason)
        {
            _continueReason = continueReason;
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

    @RecordClass(name = "Epic.Mobile.OrderEntry.LogAlternativesUserAction.Response")
    public static class Response implements Serializable
    {
        /**
         * Defaults to 0 until set; the response itself does not say which codes mean failure.
         */
        private int _errorCode;
        private String _errorMessage;

        public int getErrorCode()
        {
            return _errorCode;
        }

        public String getErrorMessage()
        {
            return _errorMessage;
        }

        public void setErrorCode(int errorCode)
        {
            _errorCode = errorCode;

        }

        public void setErrorMessage(String errorMessage)
        {
            _errorMessage = errorMessage;
        }
    }
}
