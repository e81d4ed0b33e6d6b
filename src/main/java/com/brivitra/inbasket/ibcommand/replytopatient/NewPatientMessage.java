/*
 * Defines the request and response records for sending a new message to a patient. Each record is
 * tagged with the record name that the serialization layer maps it to. The request is filled in
 * one constructor call and can be edited through setters. The response carries only an error
 * object.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.MyChartViewer;
import java.io.Serializable;
import java.util.Date;
import com.brivitra.inbasket.model.Alertable;

/**
 * Transport records of the NewPatientMessage command.
 */
public final class NewPatientMessage
{
    /**
     * Private so the outer class serves only as a holder for the two nested records.
     */
    private NewPatientMessage() {}

    @RecordClass(name = "Epic.Mobile.InBasket.NewPatientMessage.Request")
    public static final class Request implements Serializable {
        /**
         * Date objects are mutable and kept by reference, so changing a Date after passing it in
         * also changes this request.
         */
        private Date _deliveryDate;
        private Date _dueDate;
        private String[] _messageBody;
        private MyChartViewer[] _messageViewerList;
        private String _patientDAT;
        private String _patientID;
        /**
         * Stored as given, with no range check in this class.
         */
        private int _replyOption;
        private String _subject;

        /**
         * Argument order differs from field order: subject comes before replyOption, dueDate comes
         * before messageBody, and deliveryDate is last. Swapping arguments of the same type (the
         * two Dates, or any of the Strings) still compiles but sends the wrong data. Arrays and
         * Dates are stored without being copied.
         */
        public Request(String patientID, String patientDAT, String subject, int replyOption, Date dueDate, String[] messageBody, MyChartViewer[] messageViewerList, Date deliveryDate) {
            this._patientID = patientID;
            this._patientDAT = patientDAT;
            this._subject = subject;
            this._replyOption = replyOption;
            this._messageBody = messageBody;
            this._dueDate = dueDate;
            this._messageViewerList = messageViewerList;
            this._deliveryDate = deliveryDate;
        }

        public Date getDeliveryDate() {
            return this._deliveryDate;
        }

        public Date getDueDate() {
            return this._dueDate;
        }

        /**
         * Returns the stored array itself, so edits by the caller alter the request.
         */
        public String[] getMessageBody() {
            return this._messageBody;
        }

        public MyChartViewer[] getMessageViewerList() {
            return this._messageViewerList;
        }

        public String getPatientDAT() {
            return this._patientDAT;
        }

        public String getPatientID() {
            return this._patientID;
        }

        public int getReplyOption() {
            return this._replyOption;
        }

        public String getSubject() {
            return this._subject;
        }

        public void setDeliveryDate(Date date) {
            this._deliveryDate = date;
        }

        public void setDueDate(Date dueDate) {
            this._dueDate = dueDate;
        }

        public void setMessageBody(String[] messageBody) {
            this._messageBody = messageBody;
        }

        public void setMessageViewerList(MyChartViewer[] messageViewerList) {
            this._messageViewerList = messageViewerList;
        }

        public void setPatientDAT(String patientDAT) {
            this._patientDAT = patientDAT;
        }

        public void setPatientID(String patientID) {
            this._patientID = patientID;
        }

        public void setReplyOption(int replyOption) {
            this._replyOption = replyOption;
        }

        public void setSubject(String subject) {
            this._subject = subject;
        }
    }

    @RecordClass(name = "Epic.Mobile.InBasket.NewPatientMessage.Response")
    public static final class Response implements Serializable {
        /**
         * Stays null unless setError is called.
         */
        private Alertable _error;

        public Alertable getError() {
            return this._error;
        }

        public void setError(Alertable alertable) {
            this._error = alertable;
        }
    }
}
