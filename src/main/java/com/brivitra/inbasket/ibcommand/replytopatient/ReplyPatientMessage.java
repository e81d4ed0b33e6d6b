/*
 * Defines the request and response records for replying to a patient message; the outer class is
 * never instantiated and only groups the two nested types. A Request is built with all thirteen
 * values in one constructor call, can be changed afterwards through its setters, and is read back
 * through its getters when it is sent under its RecordClass name. The Response holds at most one
 * Alertable, written by setError and read by getError. Every setter and the constructor store the
 * given reference, so arrays and Date objects passed in stay shared with the caller.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.model.MyChartViewer;
import java.io.Serializable;
import java.util.Date;
import com.brivitra.inbasket.model.Alertable;

/**
 * Transport records of the ReplyPatientMessage command.
 */
public final class ReplyPatientMessage
{
    /**
     * The private constructor stops anyone from creating the outer class, so only the nested
     * Request and Response are ever instantiated.
     */
    private ReplyPatientMessage() {}

    /**
     * Request that sends a reply to a patient message. The reply option is a plain int, and the done
     * flag is a single boolean.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ReplyPatientMessage.Request")
    public static final class Request implements Serializable {
        /**
         * Fields are declared in alphabetical order, which differs from the constructor's
         * parameter order, so match each field by name, not by position.
         */
        private Date _deliveryDate;
        /**
         * These two flags are primitives, so unlike the reference fields they can never be null;
         * unless set to true, they read as false.
         */
        private boolean _doNotCreateEnc;
        private boolean _doneMessage;
        private Date _dueDate;
        private String _inBasketMessageID;
        private String _membership;
        /**
         * The getter returns this same array, not a copy, so a caller that edits the returned
         * array also changes the request.
         */
        private String[] _messageBody;
        private MyChartViewer[] _messageViewerList;
        private String _parentMessageID;
        private String _patientDAT;
        private String _patientID;
        /**
         * Any int is accepted; neither the constructor nor the setter checks its range.
         */
        private int _replyOption;
        private String _subject;

        /**
         * Parameter order: patient ID, subject, do-not-create-encounter, reply option, parent message
         * ID, body, done flag, in-basket message ID, membership, patient DAT, due date, viewers,
         * delivery date. Several runs of String and boolean arguments mean a wrong order still
         * compiles, so check call sites when changing it.
         */
        public Request(String patientID, String subject, boolean doNotCreateEnc, int replyOption, String parentMessageID, String[] messageBody, boolean doneMessage, String inBasketMessageID, String membership, String patientDAT, Date dueDate, MyChartViewer[] messageViewerList, Date deliveryDate) {
            // Assignments follow the parameter order, so each line pairs one argument with the
            // field of the same name regardless of where that field is declared.
            this._patientID = patientID;
            this._subject = subject;
            this._doNotCreateEnc = doNotCreateEnc;
            this._replyOption = replyOption;
            this._parentMessageID = parentMessageID;
            // The array is stored by reference; later changes the caller makes to it show up in
            // this request.
            this._messageBody = messageBody;
            this._doneMessage = doneMessage;
            this._inBasketMessageID = inBasketMessageID;
            this._membership = membership;
            this._patientDAT = patientDAT;
            // The due date is assigned here and the delivery date two lines below; both are
            // mutable Date objects stored by reference.
            this._dueDate = dueDate;
            this._messageViewerList = messageViewerList;
            this._deliveryDate = deliveryDate;
        }

        public Date getDeliveryDate() {
            return this._deliveryDate;
        }

        /**
         * The getter is named with get rather than is, and the boolean comes back exactly as
         * stored.
         */
        public boolean getDoNotCreateEnc() {
            return this._doNotCreateEnc;
        }

        public boolean getDoneMessage() {
            return this._doneMessage;
        }

        public Date getDueDate() {
            return this._dueDate;
        }

        public String getInBasketMessageID() {
            return this._inBasketMessageID;
        }

        public String getMembership() {
            return this._membership;
        }

        public String[] getMessageBody() {
            return this._messageBody;
        }

        public MyChartViewer[] getMessageViewerList() {
            return this._messageViewerList;
        }

        public String getParentMessageID() {
            return this._parentMessageID;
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

        /**
         * The parameter is named only date, but it sets the delivery date, not the due date.
         */
        public void setDeliveryDate(Date date) {
            this._deliveryDate = date;
        }

        public void setDoNotCreateEnc(boolean doNotCreateEnc) {
            this._doNotCreateEnc = doNotCreateEnc;
        }

        public void setDoneMessage(boolean doneMessage) {
            this._doneMessage = doneMessage;
        }

        public void setDueDate(Date dueDate) {
            this._dueDate = dueDate;
        }

        public void setInBasketMessageID(String inBasketMessageID) {
            this._inBasketMessageID = inBasketMessageID;
        }

        public void setMembership(String membership) {
            this._membership = membership;
        }

        public void setMessageBody(String[] messageBody) {
            this._messageBody = messageBody;
        }

        public void setMessageViewerList(MyChartViewer[] messageViewerList) {
            this._messageViewerList = messageViewerList;
        }

        public void setParentMessageID(String parentMessageID) {
            this._parentMessageID = parentMessageID;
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

    /**
     * Carries only an optional error alert from sending a reply.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ReplyPatientMessage.Response")
    public static final class Response implements Serializable {
        /**
         * Stays null unless setError is called, so callers must check it for null before using it.
         */
        private Alertable _error;

        public Alertable getError() {
            return this._error;
        }

        /**
         * Replaces any alert already stored; only the last one set is kept.
         */
        public void setError(Alertable alertable) {
            this._error = alertable;
        }
    }
}
