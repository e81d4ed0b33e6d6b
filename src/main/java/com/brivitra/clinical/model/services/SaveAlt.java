/*
 * Files an alert together with its cumulative dose alerts and the MAR state. getFacadeService
 * checks the alert type in debug builds, builds the Request and returns a configured FacadeCommand
 * that has not been started. saveAlt builds a new command through it on each call and starts it,
 * sending events to the owner when there is one. The Response carries an ALT id string.
 */
package com.brivitra.clinical.model.services;

import com.brivitra.clinical.model.mar.AlertModel;
import com.brivitra.clinical.model.mar.AlertType;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportService;
import app.platform.Platform2;

import java.util.List;

 public class SaveAlt {

    public static final String IC_URN = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.SaveALT";
    public static final String SERVICE_NAME = "SaveALTRequest";

    @TransportService(transportName = "MARSaveALTRequest")
    public static class Request {

        private State _state;
        public State getState() {
            return _state;
        }
        public void setState(State state) {
            _state = state;
        }

        private AlertModel _alert;
        public AlertModel getAlert() {
            return _alert;
        }
        public void setAlert(AlertModel alert) {
            _alert = alert;
        }

        private List<AlertModel> _cumulativeDoseAlerts;
        public List<AlertModel> getCumulativeDoseAlerts() {
            return _cumulativeDoseAlerts;
        }
        public void setCumulativeDoseAlerts(List<AlertModel> cumulativeDoseAlerts) {
            _cumulativeDoseAlerts = cumulativeDoseAlerts;
        }

    }

    @TransportService(transportName = "MARSaveALTResponse")
    public static class Response {

        private String _altID;

        public String getAltID() {
            return _altID;
        }

        public void setAltID(String altID) {
            this._altID = altID;
        }
    }

    /**
     * Callers that need to run the command themselves use this method directly. connection, state
     * and cdis are stored as given, and a null alt is accepted.
     */
    public static FacadeCommand<Request, Response> getFacadeService(Connection connection, AlertModel alt, State state, List<AlertModel> cdis) {
        if (Platform2.getAppInfo().isDebugBuild()) {
            // The check runs only in debug builds and only for a non-null alert. There, a type of
            // Unknown or null throws, while release builds send such alerts without the check.
            if (alt != null && (alt.getType() == AlertType.Unknown || alt.getType() == null)) {
                throw new RuntimeException("Programmer error: Cannot file an AlertModel with an UNKNOWN or NULL AlertType. Make sure that a valid type " +
                        "is passed in. This exception is only thrown in Debug builds. Please fix or write a QAN.");
            }
        }

        Request saveAltRequest = new Request();
        saveAltRequest.setState(state);
        saveAltRequest.setAlert(alt);
        saveAltRequest.setCumulativeDoseAlerts(cdis);

        FacadeCommand<Request, Response> command =
                new FacadeCommand<Request, Response>(connection, IC_URN, saveAltRequest, Response.class);
        // Connection errors are suppressed, and the device id is set to SERVICE_NAME before the
        // command is handed back.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        ExecutionInfo.getExecutionInfo(command).setDeviceId(SaveAlt.SERVICE_NAME);
        return command;
    }

    /**
     * A null commandOwner is allowed. Both branches build the same command and differ only in how
     * completion is reported.
     */
    public static <Z extends CommandOwner> void saveAlt(Connection connection, AlertModel alt, State state, List<AlertModel> cdis, Z commandOwner) {
        if (commandOwner != null) {
            getFacadeService(connection, alt, state, cdis).beginExecuteWithEvents(commandOwner);
        } else {
            // Without an owner, run with a delegate that ignores completion
            getFacadeService(connection, alt, state, cdis).beginExecuteWithDelegate(null, (caller, command) -> {});
        }
    }
}
