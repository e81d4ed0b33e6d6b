/*
 * Records that an order's administration instructions were viewed by sending a save request over a
 * Connection. Request and Response are the transport types for that call.
 * saveAdminInstructionsViewed is the single entry point: it marks the medication locally, then
 * fires the request asynchronously.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.haiku.android.util.StringUtilsKt;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportService;

public class AdminInstructionsViewed
{
    public static final String IC_URN = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.SaveAdminInstrViewed";
    public static final String SERVICE_NAME = "SaveAdminInstrViewedRequest";

    /**
     * Carries only a finished flag. The delegate in saveAdminInstructionsViewed does not read it.
     */
    @TransportService(transportName = "SaveAdminInstrViewedResponse")
    public static class Response
    {
        private boolean _finished;

        public boolean isFinished()
        {
            return _finished;
        }

        public void setFinished(boolean finished)
        {
            _finished = finished;

        }
    }

    @TransportService(transportName = SERVICE_NAME)
    public static class Request
    {
        private String _clientID;
        private String _empID;
        private String _ordID;
        private State _state;

        public String getClientID()
        {
            return _clientID;
        }

        public String getEmpID()
        {
            return _empID;
        }

        public String getOrdID()
        {
            return _ordID;
        }

        public State getState()
        {
            return _state;
        }

        public void setClientID(String value)
        {
            _clientID = value;
        }

        public void setEmpID(String value)
        {
            _empID = value;
        }

        public void setOrdID(String value)
        {
            _ordID = value;
        }

        public void setState(State value)
        {
            _state = value;
        }
    }

    /**
     * Does nothing when the medication has no instructions or is already marked viewed. The flag
     * is set before the request is sent, so a repeated call for the same medication sends nothing.
     * The empty didFinish never reverts the flag, whatever the outcome.
     */
    public static <T extends CommandOwner> void saveAdminInstructionsViewed(final Connection connection, final Medication medication, final State state, final T commandOwner)
    {
        if (!StringUtilsKt.isEmptyString(medication.getAdminInstructions()) && !medication.isAdminInstructionsViewed())
        {
            medication.setAdminInstructionsViewed(true);

            final Request request = new Request();
            // The employee ID comes from the passed State, which is also sent whole. The order ID
            // comes from the medication.
            request.setEmpID(state.getEmpID());
            request.setOrdID(medication.getOrderID());
            request.setState(state);

            Command<Request, Response> command = new FacadeCommand<>(connection, IC_URN, request, Response.class);
            // Tags this command's execution info with the service name as its device ID.
            ExecutionInfo.getExecutionInfo(command).setDeviceId(SERVICE_NAME);
            // Execution is asynchronous and the completion callback is empty, so the caller gets
            // no result or error back.
            command.beginExecute(commandOwner, new TypedCommandDelegate<Request, Response, T>()
            {
                @Override
                public void didFinish(T commandOwner, Command<Request, Response> command)
                {
                }
            });
        }
    }
}
