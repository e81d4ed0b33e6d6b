/*
 * Builds and starts a removal request for a list of administrations. removeAdmins collects each
 * admin's medication and fills a Request with those medications, the admins, the MAR state and the
 * Cancel action. It wraps the request in a FacadeCommand for the service URN, gives it a device id
 * and suppresses connection errors. It then starts the command, sending events to the owner.
 */
package com.brivitra.clinical.model.services;

import com.brivitra.clinical.model.mar.Admin;
import com.brivitra.clinical.model.mar.CumulativeDoseWarningALT;
import com.brivitra.clinical.model.mar.Medication;
import com.brivitra.clinical.model.mar.RemoveAdminsAction;
import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import app.command.ExecutionInfo;
import app.command.FacadeCommand;
import app.command.TransportService;

import java.util.ArrayList;
import java.util.List;

/**
 * Service to cancel administrations
 */
public class RemoveAdmins {

    public static final String IC_URN ="urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.RemoveAdmins";

    @TransportService(transportName = "MARRemoveAdminsRequest")
    public static class Request
    {
        private List<Admin> _adminsToRemove;
        public List<Admin> getAdminsToRemove() {
            return _adminsToRemove;
        }
        public void setAdminsToRemove(List<Admin> admins) {
            this._adminsToRemove = admins;
        }

        private List<CumulativeDoseWarningALT> _cumulativeDoseInfo;
        public List<CumulativeDoseWarningALT> getCumulativeDoseInfo() {
            return _cumulativeDoseInfo;
        }
        public void setCumulativeDoseInfo(List<CumulativeDoseWarningALT> cumulativeALTs) {
            this._cumulativeDoseInfo = cumulativeALTs;
        }

        private RemoveAdminsAction _removalAction;
        public RemoveAdminsAction getRemovalAction() {
            return _removalAction;
        }

        public void setRemovalAction(RemoveAdminsAction removalAction) {
            this._removalAction = removalAction;
        }

        private State _state;
        public State getState() {
            return _state;
        }
        public void setState(State state) {
            this._state = state;
        }

        private List<Medication> _medsToRemove;
        public List<Medication> getMedsToRemove(){
            return _medsToRemove;
        }

        public void setMedsToRemove(List<Medication> meds){
            this._medsToRemove = meds;
        }
    }

    /**
     * The response has no fields, so the request is sent only for its effect.
     */
    @TransportService(transportName = "MARRemoveAdminsResponse")
    public static class Response
    {
    }

    /**
     * admins must be non-null. An empty list still sends a request, with empty admin and
     * medication lists.
     */
    public static <Z extends CommandOwner> void removeAdmins(Connection connection,  List<Admin> admins, State state, Z commandOwner) {
        List<Medication> meds = new ArrayList<>();
        // There is one medication per admin, in the same order as the admins, so duplicate and
        // null medications are kept as they are.
        for (Admin admin: admins){
            meds.add(admin.getMedication());
        }

        Request request = new Request();
        request.setMedsToRemove(meds);
        request.setAdminsToRemove(admins);
        request.setState(state);
        // The action is always Cancel here, and cumulative dose info is never set, so it stays
        // null.
        request.setRemovalAction(RemoveAdminsAction.Cancel);

        Command<Request, Response> command = new FacadeCommand<Request, Response>(connection, IC_URN, request, Response.class);

        ExecutionInfo.getExecutionInfo(command).setDeviceId("RemoveAdminsRequest");
        // Only SuppressConnectionErrors is set. RetainOwner, which the barcode match commands use,
        // is not.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(commandOwner);
    }

}
