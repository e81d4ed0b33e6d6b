/*
 * Asks the server for an order's device association at a given time, and defines the request and
 * response records it exchanges. Unlike a builder that returns a Command, getAssociation starts
 * the command itself via beginExecuteWithEvents with the given owner, and it returns nothing.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;

import java.util.Date;

public class GetDeviceAssociation {
    public static final String COMMAND_NAME = "Epic.Mobile.MAR.Devices.GetAssociationAtTime";

    /**
     * No options are set and no Command is returned, so a caller cannot add options through this
     * method; whatever the command produces is reached only through owner.
     */
    public static void getAssociation(Connection conn, String orderId, Date time, CommandOwner owner) {
        Request request = new Request();
        request.setOrderID(orderId);
        request.setTime(time);
        Command<Request, Response> command = new Command<>(conn, COMMAND_NAME, request, Response.class);
        command.beginExecuteWithEvents(owner);
    }

    @RecordClass(name="Epic.Mobile.MAR.Devices.GetAssociationAtTime.Request")
    public static class Request {
        private String _orderID;
        public String getOrderID() {
            return _orderID;
        }
        public void setOrderID(String value) {
            _orderID = value;
        }

        private Date _time;

        public Date getTime() {
            return _time;
        }

        public void setTime(Date _time) {
            this._time = _time;
        }
    }

    @RecordClass(name="Epic.Mobile.MAR.Devices.GetAssociationAtTime.Response")
    public static class Response {
        /**
         * This is the reply's only field, and it is null when the setter was never called.
         */
        private DeviceLinkInformation _linkInformation;
        public DeviceLinkInformation getLinkInformation() {
            return _linkInformation;
        }
        public void setLinkInformation(DeviceLinkInformation value) {
            _linkInformation = value;
        }
    }
}
