/*
 * Sends a server service a record of how the user answered BPA alerts. logBpa creates a
 * FacadeCommand for the service URN and fills the command's own Request with the MAR state, the
 * integer code of the chosen action and the alert list. It then sets the command's execution info
 * to use SERVICE_NAME as the device id and starts the command, sending events to the given owner.
 * Response carries a single string result.
 */
package com.brivitra.clinical.model.services;

import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.util.ValueHolder;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportService;

import java.util.List;

public class LogBpa {

    /**
     * These are the codes sent as the request's action: Continue is 31 and Cancel is 32.
     */
    public enum BpaUserAction implements ValueHolder<Integer> {
        Continue(31),
        Cancel(32);

        int _value;

        BpaUserAction(int value)
        {
            _value = value;
        }

        @Override public Integer getValue()
        {
            return _value;
        }
    }

    @TransportService(transportName = "MARLogBPARequest")
    public static class Request {

        private State _state;

        public State getState() {
            return _state;
        }

        public void setState(State state) {
            _state = state;
        }

        /**
         * This holds the raw integer code of a BpaUserAction, not the enum, so the request carries
         * the number 31 or 32.
         */
        private int _action;

        public int getAction() {
            return _action;
        }
        public void setAction(int action) {
            _action = action;
        }

        private List<String> _bpaAlerts;
        public List<String> getBpaAlerts() {
            return _bpaAlerts;
        }
        public void setBpaAlerts(List<String>_bpaAlerts) {
            this._bpaAlerts = _bpaAlerts;
        }

    }

    @TransportService(transportName = "MARLogBPAResponse")
    public static class Response {

        private String _result;

        public String getResult() { return _result; }
        public void setResult(String result) { this._result = result; }
    }

    public static final String IC_URN = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.LogBPA";
    public static final String SERVICE_NAME = "MARLogBPARequest";

    public static <Z extends CommandOwner> void logBpa(Connection connection, BpaUserAction bpaUserAction, State state, List<String> bpaAlerts, Z commandOwner) {
        Command<Request, Response> command = new FacadeCommand<Request, Response>(connection, IC_URN, Request.class, Response.class);

        Request request = command.getRequest();
        request.setState(state);
        // A null bpaUserAction fails here with a NullPointerException, before anything is sent.
        request.setAction(bpaUserAction.getValue());
        request.setBpaAlerts(bpaAlerts);

        // The device id is set after the request is filled and before execution starts, so it is
        // in place when the command runs.
        ExecutionInfo.getExecutionInfo(command).setDeviceId(LogBpa.SERVICE_NAME);
        command.beginExecuteWithEvents(commandOwner);
    }
}
