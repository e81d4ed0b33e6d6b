/*
 * Holds plain request and response records for the call named by COMMAND_NAME. The request carries
 * an order session, an integer order node, a count and an offset, and the response carries an
 * AltMed array and an integer total.
 */
package com.brivitra.clinical.orders.command;

import com.brivitra.clinical.orders.model.AltMed;
import com.brivitra.communication.serialization.RecordClass;

public class LoadTherapeuticAlternatives
{
    public static final String COMMAND_NAME = "Epic.Mobile.OrderEntry.LoadTherapeuticAlternatives";

    /**
     * The RecordClass name is the record this class is serialized as; it is COMMAND_NAME followed
     * by .Request.
     */
    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadTherapeuticAlternatives.Request")
    public static class Request
    {
        private String _orderSession;
        /**
         * Unlike the order node fields in RemoveOrderNode or RevertMedChanges, this one is an int,
         * so an unset node is 0 rather than null.
         */
        private int _orderNode;
        private int _count;
        private int _offset;

        public int getCount()
        {
            return _count;
        }

        public int getOffset()
        {
            return _offset;
        }

        public int getOrderNode()
        {
            return _orderNode;
        }

        public String getOrderSession()
        {
            return _orderSession;
        }

        public void setCount(int count)
        {
            _count = count;
        }

        public void setOffset(int offset)
        {
            _offset = offset;
        }

        public void setOrderNode(int orderNode)
        {
            _orderNode = orderNode;
        }

        public void setOrderSession(String orderSession)
        {
            _orderSession = orderSession;
        }
    }

    @RecordClass(name = "Epic.Mobile.OrderEntry.LoadTherapeuticAlternatives.Response")
    public static class Response
    {
        /**
         * The total is a separate number from the array length, and nothing here ties the two
         * together.
         */
        private int _total;
        /**
         * Stays null until setTherapeuticAlternatives is called, so a response without
         * alternatives may carry null rather than an empty array.
         */
        private AltMed[] _therapeuticAlternatives;

        public AltMed[] getTherapeuticAlternatives()
        {
            return _therapeuticAlternatives;
        }

        public int getTotal()
        {
            return _total;
        }

        public void setTherapeuticAlternatives(AltMed[] altMeds)
        {
            _therapeuticAlternatives = altMeds;
        }

        public void setTotal(int total)
        {
            _total = total;
        }
    }
}
