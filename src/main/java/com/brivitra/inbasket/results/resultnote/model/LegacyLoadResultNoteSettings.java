/*
 * Request and response records for an older form of the load-result-note-settings command, used
 * alongside the LoadResultNoteSettings types. The Request copies its fields from a
 * LoadResultNoteSettings.Request under this command's property names. The Response implements
 * LoadResultNoteSettings.IResponse, so callers can read it like the newer response. Its orders
 * arrive as strings, and setOrders parses each one into a LoadResultNoteSettings.ResultNoteOrder.
 * Recipients are built by the newer response's processRecipients.
 */
package com.brivitra.inbasket.results.resultnote.model;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.inbasket.model.Alertable;
import com.brivitra.inbasket.model.Recipient;

import java.io.Serializable;
import java.util.ArrayList;

public final class LegacyLoadResultNoteSettings {

    /**
     * The request and response record names append ".Request" and ".Response" to this base name.
     */
    public static final String COMMAND_NAME = "urn:epicsystems-com:EpicOnHand.2012-03.Services.InBasket.LoadResultNoteSettings";

    @RecordClass(name = COMMAND_NAME + ".Request")
    @Deprecated
    public static final class Request {

        /**
         * Maps the newer request's getters onto this record's setters, for example getEptID to
         * PatientID and getMsgID to MessageID.
         */
        public Request(LoadResultNoteSettings.Request request) {
            setPatientID(request.getEptID());
            setDepartmentID(request.getDeptID());
            setEncounterDAT(request.getEncDAT());
            setLoadDefaultRecipientsForArea(request.getLoadDefaultRecipientsArea());
            setMessageID(request.getMsgID());
        }

        private String PatientID;
        private String DepartmentID;
        private String EncounterDAT;
        private String MessageID;
        private String LoadDefaultRecipientsForArea;

        public String getDepartmentID() {
            return DepartmentID;
        }

        public String getEncounterDAT() {
            return EncounterDAT;
        }

        public String getLoadDefaultRecipientsForArea() {
            return LoadDefaultRecipientsForArea;
        }

        public String getMessageID() {
            return MessageID;
        }

        public String getPatientID() {
            return PatientID;
        }

        public void setDepartmentID(String value) {
            DepartmentID = value;
        }

        public void setEncounterDAT(String value) {
            EncounterDAT = value;
        }

        public void setLoadDefaultRecipientsForArea(String value) {
            LoadDefaultRecipientsForArea = value;
        }

        public void setMessageID(String value) {
            MessageID = value;
        }

        public void setPatientID(String value) {
            PatientID = value;
        }
    }

    @RecordClass(name = COMMAND_NAME + ".Response")
    @Deprecated
    public static final class Response implements LoadResultNoteSettings.IResponse, Serializable {
        @Override
        public Alertable getWarningMessage() {
            // This record carries no warning message, so callers always get null.
            return null;
        }

        /**
         * The text fields start as empty strings, except the error message, which starts as null.
         */
        private String _userHasSecurity = "";

        @Override
        public String getUserHasSecurity() {
            return _userHasSecurity;
        }

        public void setUserHasSecurity(String value) {
            _userHasSecurity = value;
        }

        private String _errorMsg;

        @Override
        public String getErrorMsg() {
            return _errorMsg;
        }

        public void setErrorMsg(String value) {
            _errorMsg = value;
        }

        private String _defaultOrders = "";

        @Override
        public String getDefaultOrders() {
            return _defaultOrders;
        }

        public void setDefaultOrders(String value) {
            _defaultOrders = value;
        }

        private String _sendWithOrders = "";

        @Override
        public String getSendWithOrders() {
            return _sendWithOrders;
        }

        public void setSendWithOrders(String value) {
            _sendWithOrders = value;
        }

        private String _buckOn = "";

        @Override
        public String getBuckOn() {
            return _buckOn;
        }

        public void setBuckOn(String value) {
            _buckOn = value;
        }

        private String _chartSec = "";

        @Override
        public String getChartSec() {
            return _chartSec;
        }

        public void setChartSec(String value) {
            _chartSec = value;
        }

        private ArrayList<Recipient> _defaultRecipients;

        @Override
        public ArrayList<Recipient> getDefaultRecipients() {
            return _defaultRecipients;
        }

        /**
         * A null array leaves the recipient list as it was, which is null if it was never set.
         */
        public void setDefaultRecipients(String[] values) {
            if (values == null) {
                return;
            }
            _defaultRecipients = LoadResultNoteSettings.Response.processRecipients(values);
        }

        private LoadResultNoteSettings.ResultNoteOrder[] _resultNoteOrders;

        @Override
        public LoadResultNoteSettings.ResultNoteOrder[] getResultNoteOrders() {
            return _resultNoteOrders;
        }

        /**
         * The raw order strings, kept alongside the parsed orders.
         */
        private String[] _orders;

        public String[] getOrders() {
            return _orders;
        }

        private static final String OPEN_SQR_BKT_STRING = "[";
        private static final String CLOSE_SQR_BKT_STRING = "]";
        private static final String CARET_STRING = "^";
        private static final String NULL_STRING = "";

        /**
         * Parses one order string of the form name[id]^status. The status is everything after the
         * first caret, the ID lies between the last brackets, and the name is everything before
         * the last opening bracket. For "Panel A[42]^2" this gives status "2", ID "42" and name
         * "Panel A". Without a caret, the status is the whole string. Without brackets, substring
         * gets a negative end index and throws StringIndexOutOfBoundsException.
         */
        @RecordProperty(local = true)
        private void processOrderString(String orderStr, int idx) {
            _resultNoteOrders[idx] = new LoadResultNoteSettings.ResultNoteOrder();
            _resultNoteOrders[idx].setStatus(orderStr.substring(orderStr.indexOf(CARET_STRING) + 1));
            _resultNoteOrders[idx].setOrderID(orderStr.substring(orderStr.lastIndexOf(OPEN_SQR_BKT_STRING) + 1, orderStr.lastIndexOf(CLOSE_SQR_BKT_STRING)));
            _resultNoteOrders[idx].setOrderName(orderStr.substring(0, orderStr.lastIndexOf(OPEN_SQR_BKT_STRING)));
        }

        /**
         * A null array returns early and leaves both arrays unchanged. Otherwise the raw strings
         * are stored and a parsed array of the same length is filled slot by slot, so index i in
         * each refers to the same order.
         */
        public void setOrders(String[] values) {
            if (values == null) {
                return;
            }

            _orders = values;
            _resultNoteOrders = new LoadResultNoteSettings.ResultNoteOrder[values.length];
            for (int i = 0; i < values.length; i++) {
                processOrderString(values[i], i);
            }
        }
    }

    /**
     * The class exists only to hold the nested record classes.
     */
    private LegacyLoadResultNoteSettings() {
        // Static class; no instances
    }
}
