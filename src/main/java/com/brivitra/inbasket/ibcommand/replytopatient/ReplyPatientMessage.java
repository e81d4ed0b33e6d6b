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
    private ReplyPatientMessage() {}

    /**
     * Request that sends a reply to a patient message. The reply option is a plain int, and the done
     * flag is a single boolean.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ReplyPatientMessage.Request")
    public static final class Request implements Serializable {
        private Date _deliveryDate;
        private boolean _doNotCreateEnc;
        private boolean _doneMessage;
        private Date _dueDate;
        private String _inBasketMessageID;
        private String _membership;
        private String[] _messageBody;
        private MyChartViewer[] _messageViewerList;
        private String _parentMessageID;
        private String _patientDAT;
        private String _patientID;
        private int _replyOption;
        private String _subject;

        /**
         * Parameter order: patient ID, subject, do-not-create-encounter, reply option, parent message
         * ID, body, done flag, in-basket message ID, membership, patient DAT, due date, viewers,
         * delivery date. Several runs of String and boolean arguments mean a wrong order still
         * compiles, so check call sites when changing it.
         */
        public Request(String str, String str2, boolean z, int i, String str3, String[] strArr, boolean z2, String str4, String str5, String str6, Date date, MyChartViewer[] myChartViewerArr, Date date2) {
            this._patientID = str;
            this._subject = str2;
            this._doNotCreateEnc = z;
            this._replyOption = i;
            this._parentMessageID = str3;
            this._messageBody = strArr;
            this._doneMessage = z2;
            this._inBasketMessageID = str4;
            this._membership = str5;
            this._patientDAT = str6;
            this._dueDate = date;
            this._messageViewerList = myChartViewerArr;
            this._deliveryDate = date2;
        }

        public Date getDeliveryDate() {
            return this._deliveryDate;
        }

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

        public void setDeliveryDate(Date date) {
            this._deliveryDate = date;
        }

        public void setDoNotCreateEnc(boolean z) {
            this._doNotCreateEnc = z;
        }

        public void setDoneMessage(boolean z) {
            this._doneMessage = z;
        }

        public void setDueDate(Date date) {
            this._dueDate = date;
        }

        public void setInBasketMessageID(String str) {
            this._inBasketMessageID = str;
        }

        public void setMembership(String str) {
            this._membership = str;
        }

        public void setMessageBody(String[] strArr) {
            this._messageBody = strArr;
        }

        public void setMessageViewerList(MyChartViewer[] myChartViewerArr) {
            this._messageViewerList = myChartViewerArr;
        }

        public void setParentMessageID(String str) {
            this._parentMessageID = str;
        }

        public void setPatientDAT(String str) {
            this._patientDAT = str;
        }

        public void setPatientID(String str) {
            this._patientID = str;
        }

        public void setReplyOption(int i) {
            this._replyOption = i;
        }

        public void setSubject(String str) {
            this._subject = str;
        }
    }

    /**
     * Carries only an optional error alert from sending a reply.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.ReplyPatientMessage.Response")
    public static final class Response implements Serializable {
        private Alertable _error;

        public Alertable getError() {
            return this._error;
        }

        public void setError(Alertable alertable) {
            this._error = alertable;
        }
    }
}
