/*
 * Sends the LoadMAR service command and defines its request and response payloads. loadMAR wraps a
 * Request, built from the caller's State and log-in flag, in a FacadeCommand named by
 * COMMAND_NAME, passes Response.class as the reply type and starts it with the caller's
 * CommandOwner. Response carries admins, medications in a string-keyed map, flowsheet settings and
 * security, alerts, pending sessions, patient and system settings, the view, a warning message,
 * and a State with a log-in flag.
 */
package com.brivitra.clinical.model.mar;

import app.command.ExecutionInfo;
import app.command.TransportService;
import com.brivitra.clinical.model.Security;
import com.brivitra.clinical.model.Settings;
import com.brivitra.clinical.model.interactions.RxAlertsService;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;

import app.command.FacadeCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoadMAR {
    //
    // Constants
    //
    public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2014.Services.Rover.MAR.LoadMAR";

    //
    // Public methods
    //
    public static <Z extends CommandOwner> void loadMAR(Connection connection, State state, boolean subsequentLogIn, boolean isSilentBackgroundTask, Z owner) {
        // Only the state and the log-in flag come from the caller; both icon flags start as true.
        Request objRequest = new Request(state, subsequentLogIn);
        // Response.class tells the command which payload type to build from the reply.
        Command objLoad = new FacadeCommand<>(connection, COMMAND_NAME, objRequest, Response.class);
        // Silent background loads suppress connection errors through a command option; other loads
        // keep the default options.
        if (isSilentBackgroundTask) {
            objLoad.setOptions(CommandOption.SuppressConnectionErrors);
        }

        // The fixed device ID is set before beginExecuteWithEvents, since that call starts the
        // command.
        ExecutionInfo.getExecutionInfo(objLoad).setDeviceId("LoadMARRequest");
        // The method returns nothing; results reach the caller only through the owner passed here.
        objLoad.beginExecuteWithEvents(owner);
    }

    //
    // Classes
    //
    @TransportService(transportName = "MARLoadResponse")
    public static class Response {
        //
        // Fields
        //
        private List<Admin> _admins;
        private RxAlertsService _alertsService;
        private Security _flowsheetSecurity;
        private Settings _flowsheetSettings;
        private HashMap<String, Medication> _meds;
        private PatientSettings _patientSettings;
        private List<PendingSession> _pendingSessions;
        private State _state;
        private boolean _subsequentLogIn;
        private SystemSettings _systemSettings;
        private MARView _view;
        private String _warningMessage;

        //
        // Properties
        //
        public List<Admin> getAdmins() {
            return _admins;
        }

        public RxAlertsService getAlertsService() {
            return _alertsService;
        }

        public Security getFlowsheetSecurity() {
            return _flowsheetSecurity;
        }

        public Settings getFlowsheetSettings() {
            return _flowsheetSettings;
        }

        public HashMap<String, Medication> getMeds() {
            return _meds;
        }

        public PatientSettings getPatientSettings() {
            return _patientSettings;
        }

        public List<PendingSession> getPendingSessions() {
            return _pendingSessions;
        }

        public State getState() {
            return _state;
        }

        public boolean getSubsequentLogIn() {
            return _subsequentLogIn;
        }

        public SystemSettings getSystemSettings() {
            return _systemSettings;
        }

        public MARView getView() {
            return _view;
        }

        public String getWarningMessage() {
            return _warningMessage;
        }

        /**
         * Besides storing the list, sets isLoaded on each admin's flowsheet column entity when
         * there is one; admins without an entity are skipped. The list is iterated directly, so it
         * must not be null. The setter takes an ArrayList, while the getter returns List.
         */
        public void setAdmins(ArrayList<Admin> admins) {
            _admins = admins;
            for(Admin admin : admins) {
                if (admin.getFsColumnEntity() != null) {
                    admin.getFsColumnEntity().isLoaded = true;
                }
            }
        }

        public void setAlertsService(RxAlertsService value) {
            _alertsService = value;
        }

        public void setFlowsheetSecurity(Security value) {
            _flowsheetSecurity = value;
        }

        public void setFlowsheetSettings(Settings value) {
            _flowsheetSettings = value;
        }

        public void setMeds(HashMap<String, Medication> value) {
            _meds = value;
        }

        public void setPatientSettings(PatientSettings value) {
            _patientSettings = value;
        }

        public void setPendingSessions(ArrayList<PendingSession> value) {
            _pendingSessions = value;
        }

        public void setState(State value) {
            _state = value;
        }

        public void setSubsequentLogIn(boolean value) {
            _subsequentLogIn = value;
        }

        public void setSystemSettings(SystemSettings value) {
            _systemSettings = value;
        }

        public void setView(MARView value) {
            _view = value;
        }

        public void setWarningMessage(String value) {
            _warningMessage = value;
        }
    }

    @TransportService(transportName = "MARLoadRequest")
    public static class Request {
        //
        // Fields
        //
        private State _state;
        private boolean _subsequentLogIn;
        private boolean _supplyMiniFlowsheetIcon;
        private boolean _supplyPatientEducationIcon;

        //
        // Constructor
        //
        public Request(State state, boolean subsequentLogIn) {
            _state = state;
            _subsequentLogIn = subsequentLogIn;

            // Both icon flags are switched on for every new request; call their setters after
            // construction to turn them off.
            _supplyMiniFlowsheetIcon = true;
            _supplyPatientEducationIcon = true;
        }

        //
        // Properties
        //
        public State getState() {
            return _state;
        }

        public boolean getSubsequentLogIn() {
            return _subsequentLogIn;
        }

        public boolean getSupplyMiniFlowsheetIcon() {
            return _supplyMiniFlowsheetIcon;
        }

        public boolean getSupplyPatientEducationIcon() {
            return _supplyPatientEducationIcon;
        }

        public void setState(State value) {
            _state = value;
        }

        public void setSubsequentLogIn(boolean value) {
            _subsequentLogIn = value;
        }

        public void setSupplyMiniFlowsheetIcon(boolean value) {
            _supplyMiniFlowsheetIcon = value;
        }

        public void setSupplyPatientEducationIcon(boolean value) {
            _supplyPatientEducationIcon = value;
        }
    }
}
