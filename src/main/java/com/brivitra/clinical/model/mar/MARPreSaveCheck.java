/*
 * Defines the two transport-mapped payloads of a pre-save check. The request carries the check,
 * string-keyed work-list collections, an instant, a multistep flag with its order, and session
 * identifiers. The response carries the check back with an error flag. Neither class has logic:
 * the sending side fills the request through setters, and the receiving side reads the response
 * through getters.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.clinical.model.worklist.Order;
import com.brivitra.clinical.model.worklist.PreSaveCheck;
import com.brivitra.clinical.model.worklist.WorkListCollection;

import app.command.TransportService;

import java.util.Date;
import java.util.HashMap;

public class MARPreSaveCheck {

    /**
     * This is a non-static inner class, so an instance can only be created through an enclosing
     * MARPreSaveCheck instance; the same holds for the response class below.
     */
    @TransportService(transportName = "TLPreSaveCheckRequest")
    public class PreSaveCheckRequest
    {
        private PreSaveCheck _check;
        /**
         * The setter keeps the map reference as passed rather than a copy, so later changes to the
         * caller's map show up in this request.
         */
        private HashMap<String, WorkListCollection> _collections;
        private Date _instant;
        private boolean _isMultistep;
        /**
         * Nothing here ties this order to _isMultistep, so an order set while the flag is false is
         * kept as is.
         */
        private Order _MSOrder;
        private String _sessionID;
        private String _sessionNode;

        public PreSaveCheck getCheck() {
            return _check;
        }

        public void setCheck(PreSaveCheck value) {
            _check = value;
        }

        public HashMap<String, WorkListCollection> getCollections() {
            return _collections;
        }

        public void setCollections(HashMap<String, WorkListCollection> value) {
            _collections = value;
        }

        public Date getInstant() {
            return _instant;
        }

        public void setInstant(Date value) {
            _instant = value;
        }

        public boolean getIsMultistep() {
            return _isMultistep;
        }

        public void setIsMultistep(boolean value) {
            _isMultistep = value;
        }

        public Order getMSOrder() {
            return _MSOrder;
        }

        public void setMSOrder(Order value) {
            _MSOrder = value;
        }

        public String getSessionID() {
            return _sessionID;
        }

        public void setSessionID(String value) {
            _sessionID = value;
        }

        public String getSessionNode() {
            return _sessionNode;
        }

        public void setSessionNode(String value) {
            _sessionNode = value;
        }
    }

    @TransportService(transportName = "TLPreSaveCheckResponse")
    public class PreSaveCheckResponse
    {
        private PreSaveCheck _check;
        /**
         * A boolean defaults to false, so a response whose error flag was never set reads as no
         * error.
         */
        private boolean _error;

        public PreSaveCheck getCheck()
        {
            return _check;
        }

        public void setCheck(PreSaveCheck value)
        {
            _check = value;
        }

        public boolean getError()
        {
            return _error;
        }

        public void setError(boolean value)
        {
            _error = value;
        }

    }
}
