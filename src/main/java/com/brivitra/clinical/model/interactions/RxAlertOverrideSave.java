/*
 * Builds the command that saves an alert override for one order. getSaveOverrideService packs the
 * caller's values into a Request, then wraps it in a FacadeCommand that is bound to the given
 * connection, named by the service URN, told to read replies as Response, and set to suppress
 * connection errors. Request and Response are transport beans; the reply carries back an
 * RxAlertsService. The method only builds and returns the command, so sending it is up to the
 * caller.
 */
package com.brivitra.clinical.model.interactions;

import com.brivitra.clinical.model.Status;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportService;

public class RxAlertOverrideSave {
   /**
    * Same text as the command name set in getSaveOverrideService.
    */
   public static final String URN = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Interactions.SaveOverrideInformation";

    /**
     * Parameter order differs from the Request constructor: orderID comes first here but third
     * there, and isDoseAlert becomes fromCriticalDosePopup, so mind the reordering in the next
     * line when adding parameters.
     */
    public static FacadeCommand<RxAlertOverrideSave.Request, RxAlertOverrideSave.Response> getSaveOverrideService(String orderID, Status orderOverrideStatus, String overrideReason, String comment, State orderOverrideState, RxAlertsService alertsService, Connection correspondingConnection, boolean isDoseAlert) {
        RxAlertOverrideSave.Request request = new RxAlertOverrideSave.Request(orderOverrideStatus, comment, orderID, overrideReason, orderOverrideState, alertsService, isDoseAlert);
        FacadeCommand<RxAlertOverrideSave.Request, RxAlertOverrideSave.Response> command = new FacadeCommand<>();
        command.setConnection(correspondingConnection);
        command.setName("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Interactions.SaveOverrideInformation");
        command.setRequest(request);
        // Replies are read into Response, whose only content is the returned RxAlertsService.
        command.setResponseClass(RxAlertOverrideSave.Response.class);
        // This single option suppresses connection errors for this command.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        // The device id set here is the same string as the Request's transport name.
        ExecutionInfo.getExecutionInfo(command).setDeviceId("RxAlertOverrideSaveRequest");
        return command;
    }

    /**
     * Reply bean; the no-argument constructor allows an empty instance that is filled through
     * setRxService.
     */
    @TransportService(
            transportName = "RxAlertOverrideSaveResponse"
    )
    public static class Response {
        private RxAlertsService _rxService;

        public Response() {
        }

        public RxAlertsService getRxService() {
            return this._rxService;
        }

        public void setRxService(RxAlertsService rxService) {
            this._rxService = rxService;
        }
    }

    /**
     * Request bean with an empty constructor and a full one used by the factory above.
     */
    @TransportService(
            transportName = "RxAlertOverrideSaveRequest"
    )
    public static class Request {

        private Status _status;
        private String _comment;
        private String _orderID;
        private String _reason;
        private State _state;
        private RxAlertsService _rxService;
        /**
         * Filled from the factory's isDoseAlert argument.
         */
        private boolean _fromCriticalDosePopup;

        public Request() {
        }

        /**
         * Stores each argument as given, with no null checks and no copies of the referenced
         * objects.
         */
        public Request(Status status, String comment, String orderID, String reason, State state, RxAlertsService rxService, boolean fromCriticalDosePopup) {
            this._status = status;
            this._comment = comment;
            this._orderID = orderID;
            this._reason = reason;
            this._state = state;
            this._rxService = rxService;
            this._fromCriticalDosePopup = fromCriticalDosePopup;
        }

        public String getComment() {
            return this._comment;
        }

        public boolean getFromCriticalDosePopup() {
            return this._fromCriticalDosePopup;
        }

        public String getOrderID() {
            return this._orderID;
        }

        public String getReason() {
            return this._reason;
        }

        public RxAlertsService getRxService() {
            return this._rxService;
        }

        public State getState() {
            return this._state;
        }

        public Status getStatus() {
            return this._status;
        }

        public void setComment(String overrideComment) {
            this._comment = overrideComment;
        }

        public void setFromCriticalDosePopup(boolean fromCriticalDosePopup) {
            this._fromCriticalDosePopup = fromCriticalDosePopup;
        }

        public void setOrderID(String orderID) {
            this._orderID = orderID;
        }

        public void setReason(String overrideReason) {
            this._reason = overrideReason;
        }

        public void setRxService(RxAlertsService rxService) {
            this._rxService = rxService;
        }

        public void setState(State orderOverrideState) {
            this._state = orderOverrideState;
        }

        public void setStatus(Status overrideStatus) {
            this._status = overrideStatus;
        }
    }
}
