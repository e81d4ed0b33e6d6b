/*
 * Builds the server command that matches a scanned or typed pump barcode against an order for the
 * current patient, and defines the request and response records it exchanges. getCommand fills a
 * Request from its own arguments and from the MAR session's state and cart. It wraps the Request
 * in a Command typed to Response and returns it without running it, so the caller chooses when to
 * execute. The Response carries the match result: a success flag or error texts, the matched
 * device and group, channel details, association flags and the start-time choices offered for the
 * order.
 */
package com.brivitra.clinical.model.mar.devices.services;

import com.brivitra.clinical.model.mar.MARSession;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.Connection;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.model.CategoryValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceMatchPumpBarcode {
    /**
     * The RecordClass names on Request and Response below are this name followed by .Request and
     * .Response.
     */
    public static final String COMMAND_NAME = "Epic.Mobile.MAR.Devices.MatchPumpBarcode";

    /**
     * Patient ID and DAT come from the session's MAR state, not from the arguments, so the session
     * must already hold the patient this order belongs to; barcode, orderId, isScan and
     * timeOfAdminit are copied as given.
     */
    public static Command<Request, Response> getCommand(Connection conn, String barcode, String orderId, Date timeOfAdminit, boolean isScan, MARSession session) {
        Request request = new Request();
        request.setBarcode(barcode);
        request.setPatientID(session.getMarState().getEptID());
        request.setPatientDAT(session.getMarState().getEptDAT());
        request.setOrderID(orderId);
        request.setIsScan(isScan);
        request.setMedicationAdministrationTime(timeOfAdminit);
        // The cart's admin for orderId is looked up here and again on the next line. The dose unit
        // is set only when that admin has one, and the request then carries the unit's value
        // rather than the unit object, so a missing unit leaves the request field null.
        if (session.getCart().getAdmins().get(orderId).getDoseUnit() != null) {
            request.setMedicationDoseUnit(session.getCart().getAdmins().get(orderId).getDoseUnit().getValue());
        }
        // Response.class fixes the type the command's reply is read into.
        Command<Request, Response> command = new Command<>(conn, COMMAND_NAME, request, Response.class);
        // SuppressConnectionErrors is the only option set. The command is returned unexecuted, so
        // starting it and handling its Response are left to the caller.
        command.setOptions(CommandOption.SuppressConnectionErrors);
        return command;
    }

    /**
     * The fields are plain get/set pairs with no checks, so any value that is set, including null,
     * goes into the request unchanged.
     */
    @RecordClass(name="Epic.Mobile.MAR.Devices.MatchPumpBarcode.Request")
    public static class Request {
        private String _barcode;
        public String getBarcode() {
            return _barcode;
        }
        public void setBarcode(String value) {
            _barcode = value;
        }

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

        private String _orderID;
        public String getOrderID() {
            return _orderID;
        }
        public void setOrderID(String value) {
            _orderID = value;
        }

        private boolean _isScan;
        public boolean getIsScan() {
            return _isScan;
        }
        public void setIsScan(boolean value) {
            _isScan = value;
        }

        /**
         * Set from getCommand's timeOfAdminit argument.
         */
        private Date _medicationAdministrationTime;
        public Date getMedicationAdministrationTime() {
            return _medicationAdministrationTime;
        }
        public void setMedicationAdministrationTime(Date value) {
            _medicationAdministrationTime = value;
        }
        
        /**
         * Stays null unless the order's admin in the cart has a dose unit; see getCommand.
         */
        private String _medicationDoseUnit;

        public String getMedicationDoseUnit() {
			return _medicationDoseUnit;
		}
		public void setMedicationDoseUnit(String value) {
			_medicationDoseUnit = value;
		}

    }

    /**
     * Unlike Request, Response implements Serializable. StartTimeInfo, which it holds in lists and
     * a single field, is Serializable as well.
     */
    @RecordClass(name="Epic.Mobile.MAR.Devices.MatchPumpBarcode.Response")
    public static class Response implements Serializable {
        private String _errorTitle;
        public String getErrorTitle() {
            return _errorTitle;
        }
        public void setErrorTitle(String value) {
            _errorTitle = value;
        }
        
        private boolean _success;
        public boolean isSuccess() {
            return _success;
        }
        public void setSuccess(boolean value) {
            _success = value;
        }
        
        private String _deviceID;
        public String getDeviceID() {
            return _deviceID;
        }
        public void setDeviceID(String value) {
            _deviceID = value;
        }
        
        private String _groupID;
        public String getGroupID() {
            return _groupID;
        }
        public void setGroupID(String value) {
            _groupID = value;
        }
        
        private String _deviceName;
        public String getDeviceName() {
            return _deviceName;
        }
        public void setDeviceName(String value) {
            _deviceName = value;
        }
        
        private String _groupName;
        public String getGroupName() {
            return _groupName;
        }
        public void setGroupName(String value) {
            _groupName = value;
        }
        
        private CategoryValue _channelType;
        public CategoryValue getChannelType() {
            return _channelType;
        }
        public void setChannelType(CategoryValue value) {
            _channelType = value;
        }

        private String _errorMessage;
        public String getErrorMessage() {
            return _errorMessage;
        }
        public void setErrorMessage(String value) { _errorMessage = value; }

        private boolean _hasCurrentAssociation;
        public boolean getHasCurrentAssociation() { return _hasCurrentAssociation; }
        public void setHasCurrentAssociation(boolean value) { _hasCurrentAssociation = value; }

        private boolean _isAssociatedInAnotherTimeZone;
        public boolean getIsAssociatedInAnotherTimeZone() { return _isAssociatedInAnotherTimeZone; }
        public void setIsAssociatedInAnotherTimeZone(boolean value) { _isAssociatedInAnotherTimeZone = value; }

        private boolean _isLiveOutgoing;
        public boolean getIsLiveOutgoing() {
            return _isLiveOutgoing;
        }

        public void setIsLiveOutgoing(boolean isLiveOutgoing) {
            this._isLiveOutgoing = isLiveOutgoing;
        }

        private String _primaryChannelName;
        public String getPrimaryChannelName() { return _primaryChannelName; }
        public void setPrimaryChannelName(String value) { _primaryChannelName = value; }

        private List<StartTimeInfo> _primaryStartTimes;
        /**
         * Returns a fresh ArrayList on each call, and an empty one when nothing was set, so
         * callers never get null. Adding to or removing from the result leaves the response's own
         * list untouched, but the StartTimeInfo items inside are the same objects.
         */
        public List<StartTimeInfo> getPrimaryStartTimes() { return _primaryStartTimes == null ? new ArrayList<>() : new ArrayList<>(_primaryStartTimes); }
        public void setPrimaryStartTimes(List<StartTimeInfo> value) { _primaryStartTimes = value; }

        private String _secondaryChannelName;
        public String getSecondaryChannelName() { return _secondaryChannelName; }
        public void setSecondaryChannelName(String value) { _secondaryChannelName = value; }

        private List<StartTimeInfo> _secondaryStartTimes;
        /**
         * Follows the same copying rule as getPrimaryStartTimes: it never returns null and gives a
         * new list on each call.
         */
        public List<StartTimeInfo> getSecondaryStartTimes() { return _secondaryStartTimes == null ? new ArrayList<>() : new ArrayList<>(_secondaryStartTimes); }
        public void setSecondaryStartTimes(List<StartTimeInfo> value) { _secondaryStartTimes = value; }

        /**
         * One of the StartTimeDisplaySetting values, or null when the setter was never called.
         */
        private StartTimeDisplaySetting _buttonDisplaySetting;
        public StartTimeDisplaySetting getButtonDisplaySetting() { return _buttonDisplaySetting; }
        public void setButtonDisplaySetting(StartTimeDisplaySetting value) { _buttonDisplaySetting = value; }

        private Date _associationTime;
        public Date getAssociationTime() { return _associationTime; }
        public void setAssociationTime(Date value) { _associationTime = value; }

        /**
         * A single StartTimeInfo held apart from the two start-time lists. Its getter returns the
         * stored object itself, not a copy.
         */
        private StartTimeInfo _instantAdministered;
        public StartTimeInfo getInstantAdministered() { return _instantAdministered; }
        public void setInstantAdministered(StartTimeInfo value) { _instantAdministered = value; }
    }
}
