/*
 * Carries an order session and an array of order node IDs for one command. The request is a
 * mutable bean, and the response declares no fields at all.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

public class SyncClientServerOrders {

    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.SyncClientServerOrders";

    @RecordClass(name = "Epic.Mobile.OrderEntry.SyncClientServerOrders.Request")
    public static class Request implements Serializable {

        /**
         * These fields are package-private, so code in this package can set them without the
         * setters. Both stay null until set.
         */
        String[] _orderNodes;
        String _orderSession;

        public String[] getOrderNodes() {
            return _orderNodes;
        }

        public String getOrderSession() {
            return _orderSession;
        }

        public void setOrderNodes(final String[] orderNodes) {
            _orderNodes = orderNodes;
        }

        public void setOrderSession(final String orderSession) {
            _orderSession = orderSession;
        }

    }


    /**
     * The response declares no fields or methods, so there is nothing to read from it.
     */
    @RecordClass(name = "Epic.Mobile.OrderEntry.SyncClientServerOrders.Response")
    public static class Response implements Serializable {

    }

}
