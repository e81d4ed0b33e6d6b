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
    private NewPatientMessage() {}

    /**
     * Request that sends a new patient message. The reply option is sent as a plain int, not one of
     * the response's enums.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.NewPatientMessage.Request")
    public static final class Request implements Serializable {
        private Date _deliveryDate;
        private Date _dueDate;
        private String[] _messageBody;
        private MyChartViewer[] _messageViewerList;
        private String _patientDAT;
        private String _patientID;
        private int _replyOption;
        private String _subject;

        /**
         * Parameter order differs from field order. The due date comes fourth, before the body, and
         * the delivery date is last, so the two Date arguments are easy to swap.
         */
        public Request(String str, String str2, String str3, int i, Date date, String[] strArr, MyChartViewer[] myChartViewerArr, Date date2) {
            this._patientID = str;
            this._patientDAT = str2;
            this._subject = str3;
            this._replyOption = i;
            this._messageBody = strArr;
            this._dueDate = date;
            this._messageViewerList = myChartViewerArr;
            this._deliveryDate = date2;
        }

        public Date getDeliveryDate() {
            return this._deliveryDate;
        }

        public Date getDueDate() {
            return this._dueDate;
        }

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

        public void setDueDate(Date date) {
            this._dueDate = date;
        }

        public void setMessageBody(String[] strArr) {
            this._messageBody = strArr;
        }

        public void setMessageViewerList(MyChartViewer[] myChartViewerArr) {
            this._messageViewerList = myChartViewerArr;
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
     * Carries only an optional error alert from sending a new patient message.
     */
    @RecordClass(name = "Epic.Mobile.InBasket.NewPatientMessage.Response")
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
