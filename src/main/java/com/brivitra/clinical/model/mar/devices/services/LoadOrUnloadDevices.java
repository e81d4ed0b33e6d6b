/*
 * Builds the command that loads or unloads devices for the current patient's inpatient record, and
 * defines its request and response records. Both getCommand overloads fill a Request from the MAR
 * State, the chosen action and the proposed device, and add the order only when the server reports
 * the needed capability. The shorter overload sends no pump start time. The command is returned
 * unexecuted with the RetainOwner option. The Response reports success with a title and message,
 * the allowed windows for association and disassociation, and a server time that falls back to the
 * latest allowed association time.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.clinical.model.mar.State;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.io.Serializable;
import java.util.Date;

public class LoadOrUnloadDevices {
    public static final String COMMAND_NAME = "Epic.Mobile.MAR.Devices.LoadOrUnloadDevices";

    /**
     * Delegates with a null pumpStartInst, so requests built through this overload never carry a
     * pump start time.
     */
    public static Command<Request, Response> getCommand(Connection conn, State state, DeviceLoadAction action, String proposedDeviceID, String orderId) {
        return getCommand(conn, state, action, proposedDeviceID, orderId, null);
    }

    /**
     * The patient ID here comes from getEptIDExt, while the barcode-match command uses getEptID.
     * The DAT and inpatient data ID also come from state.
     */
    public static Command<Request, Response> getCommand(Connection conn, State state, DeviceLoadAction action, String proposedDeviceID, String orderId, Date pumpStartInst) {
        Request request = new Request();
        request.setPatientID(state.getEptIDExt());
        request.setPatientDAT(state.getEptDAT());
        request.setInpatientDataID(state.getInpID());
        request.setProposedDeviceID(proposedDeviceID);
        // the order ID is only sent to servers that support it
        if (conn.getServerInfo().hasCapability(HaikuCapability.HYPERSPACE_WEB_MIGRATION)) {
            // On servers without the capability, the request's order ID stays null.
            request.setOrderID(orderId);
        }
        request.setAction(action);
        // Sent as given; it is null when called through the shorter overload.
        request.setPumpStartInst(pumpStartInst);
        Command<Request, Response> command = new Command<>(conn, COMMAND_NAME, request, Response.class);
        // RetainOwner is the only option set, and nothing here executes the command.
        command.setOptions(CommandOption.RetainOwner);
        return command;
    }

    @RecordClass(name="Epic.Mobile.MAR.Devices.LoadOrUnloadDevices.Request")
    public static class Request {
        private String _patientDAT;
        public String getPatientDAT() {
            return _patientDAT;
        }
        public void setPatientDAT(String value) {
            _patientDAT = value;
        }

        private String _patientID;
        public String getPatientID() {
            return _patientID;
        }
        public void setPatientID(String value) {
            _patientID = value;
        }

        private String _inpatientDataID;
        public String getInpatientDataID() {
            return _inpatientDataID;
        }
        public void setInpatientDataID(String value) {
            _inpatientDataID = value;
        }

        private String _proposedDeviceID;
        public String getProposedDeviceID() {
            return _proposedDeviceID;
        }
        public void setProposedDeviceID(String value) {
            _proposedDeviceID = value;
        }

        private String _orderID;
        public String getOrderID() {
            return _orderID;
        }
        public void setOrderID(String value) {
            _orderID = value;
        }

        /**
         * Chosen by the caller and sent as given.
         */
        private DeviceLoadAction _action;
        public DeviceLoadAction getAction() {
            return _action;
        }
        public void setAction(DeviceLoadAction value) {
            _action = value;
        }

        private Date _pumpStartInst;
        public Date getPumpStartInst() {
            return _pumpStartInst;
        }
        public void setPumpStartInst(Date _pumpStartInst) {
            this._pumpStartInst = _pumpStartInst;
        }
    }

    @RecordClass(name="Epic.Mobile.MAR.Devices.LoadOrUnloadDevices.Response")
    public static class Response implements Serializable {
        /**
         * The Response fields are package-private rather than private, so other classes in this
         * package can read and write them without using the setters.
         */
        String _title;
        public String getTitle() {
            return _title;
        }
        public void setTitle(String value) {
            _title = value;
        }

        boolean _isSuccessful;
        public boolean getIsSuccessful() {
            return _isSuccessful;
        }
        public void setIsSuccessful(boolean value) {
            _isSuccessful = value;
        }

        String _message;
        public String getMessage() {
            return _message;
        }
        public void setMessage(String value) {
            _message = value;
        }

        /**
         * The four window bounds are separate values taken from the reply, and nothing here
         * enforces any order between a minimum and its maximum.
         */
        Date _minimumAssociationTime;
        public Date getMinimumAssociationTime() {
            return _minimumAssociationTime;
        }
        public void setMinimumAssociationTime(Date value) {
            _minimumAssociationTime = value;
        }

        Date _maximumAssociationTime;
        public Date getMaximumAssociationTime() {
            return _maximumAssociationTime;
        }
        public void setMaximumAssociationTime(Date value) {
            _maximumAssociationTime = value;
        }

        Date _minimumDisassociationTime;
        public Date getMinimumDisassociationTime() {
            return _minimumDisassociationTime;
        }
        public void setMinimumDisassociationTime(Date value) {
            _minimumDisassociationTime = value;
        }

        Date _maximumDisassociationTime;
        public Date getMaximumDisassociationTime() {
            return _maximumDisassociationTime;
        }
        public void setMaximumDisassociationTime(Date value) {
            _maximumDisassociationTime = value;
        }

        /**
         * This field may stay null, so read it through getCurrentServerTime, which supplies a
         * fallback.
         */
        Date _currentServerTime;

        /**
         * Falls back to the maximum association time when no server time was set. For example,
         * with no server time and a maximum of 10:15, this returns 10:15; with a server time of
         * 10:12, it returns 10:12 whatever the maximum is. It returns null only when both are
         * null.
         */
        public Date getCurrentServerTime() {
            if (_currentServerTime == null) {
                return getMaximumAssociationTime();
            } else {
                return _currentServerTime;
            }
        }

        public void setCurrentServerTime(Date currentTime) {
            _currentServerTime = currentTime;
        }
    }
}
