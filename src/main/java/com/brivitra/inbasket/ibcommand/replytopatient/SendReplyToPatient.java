/*
 * Sends a reply to a patient as thirteen string fields and turns the service's plain result string
 * back into an outcome. The request is built in one constructor call and has only getters, so it
 * cannot be changed afterward. On the response, setResult receives the raw string.
 * processResultStr must then run with a Context before getSendOutcome or getErrorMsg return
 * anything but null.
 */
package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import android.content.Context;
import app.command.TransportProperty;
import com.brivitra.inbasket.StringIds;

/**
 * Transport records of the SendReplyToPatient command.
 */
public final class SendReplyToPatient
{
    /**
     * Private so the outer class only groups the nested records.
     */
    private SendReplyToPatient() {}

    @RecordClass(name="urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.SendReplyToPatient.Request")
    public static final class Request implements Serializable
    {
        private String _UserID;
        private String _EOWID;
        private String _WMGID;
        private String _MsgSubject;
        private String _MsgData;
        private String _MsgMem;
        private String _DueDAT;
        private String _ViewerInfo;
        private String _DoneMsg;
        private String _DoNotAllowReply;
        private String _ReplyToMe;
        private String _NoEnc;
        private String _Flags;

        /**
         * Every value, dates and flags included, is passed and stored as a String, without checks
         * and possibly null.
         */
        public Request(String userID,
                       String eowid,
                       String wmgid,
                       String msgSubject,
                       String msgData,
                       String msgMem,
                       String dueDat,
                       String viewerInfo,
                       String doneMsg,
                       String DoNotAllowReply,
                       String replyToMe,
                       String noEnc,
                       String flags ) {
            _UserID = userID;
            _EOWID = eowid;
            _WMGID = wmgid;
            _MsgSubject = msgSubject;
            _MsgData = msgData;
            _MsgMem = msgMem;
            _DueDAT = dueDat;
            _ViewerInfo = viewerInfo;
            _DoneMsg = doneMsg;
            _DoNotAllowReply = DoNotAllowReply;
            _ReplyToMe = replyToMe;
            _NoEnc = noEnc;
            _Flags = flags;

        }

        public String getDoNotAllowReply() {
            return _DoNotAllowReply;
        }

        public String getDoneMsg() {
             return _DoneMsg ;
        }

        public String getDueDAT() {
             return _DueDAT;
        }

        public String getEOWID() {
             return _EOWID;
        }

        public String getFlags() {
             return _Flags ;
        }

        public String getMsgData() {
            return _MsgData ;
        }

        public String getMsgMem() {
            return _MsgMem;
        }

        public String getMsgSubject() {
            return _MsgSubject;
        }

        public String getNoEnc() {
            return _NoEnc;
        }

        public String getReplyToMe() {
            return _ReplyToMe;
        }

        public String getUserID() {
            return _UserID;
        }

        public String getViewerInfo() {
            return _ViewerInfo;
        }

        public String getWMGID() {
            return _WMGID;
        }
    }

    @RecordClass(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.SendReplyToPatient.Response")
    public static final class Response implements Serializable
    {
        /**
         * Raw service result; processResultStr throws a NullPointerException if it is still null.
         */
        private String _result;
        private SendOutcome _sendOutcome;
        /**
         * Stays null on success. It also stays null on a failure result that gives fewer than two
         * parts when split on '|', for example "2" or "0|", because split drops trailing empty
         * strings.
         */
        private String _errorMsg;

        public enum SendOutcome
        {
            /**
             * Success matches a leading status of "1" in the result; any other status maps to
             * Failure.
             */
            Success(1),
            Failure(2);

            private final int _value;
            SendOutcome(int value)
            {
                _value = value;
            }
        }

         @TransportProperty(local=true)
         public String getErrorMsg()
         {
             return _errorMsg;
         }

        @TransportProperty(local=true)
        public SendOutcome getSendOutcome()
        {
            return _sendOutcome;
        }

        @TransportProperty(local = true)
        public void processResultStr(Context context)
        {
            // '^' is escaped because split takes a regular expression, and only the first
            // '^'-separated field is read as the status. For "1^ok" the status is "1", which gives
            // Success.
            String[] statusInfo =_result.trim().split("\\^");
            String status = statusInfo[0].trim();
            if( status.equals("1"))
            {
                _sendOutcome = SendOutcome.Success;
            }
            else
            {
                _sendOutcome = SendOutcome.Failure;
                // Splits the whole untrimmed result on an escaped '|', not just the status field.
                // For " 0|Bad date" the code trims to "0" and the text "Bad date" is kept as is.
                // "2|x" falls through to the localized validation message.
                String[] errorCodeAndMsg= _result.split("\\|");
                if( errorCodeAndMsg.length > 1)
                {
                    String errorMsg = errorCodeAndMsg[1];
                    String errorCode = errorCodeAndMsg[0].trim();
                    // errorCode 0 means message is used.
                    if( errorCode.equals("0") && errorMsg.length() > 0)
                    {
                        _errorMsg = errorMsg;
                    }
                    else
                    {
                        // Used when the code is not "0" or the text after '|' is empty, as in
                        // "0||x". The text comes from the app's string resources through the
                        // Context.
                        _errorMsg = context.getString(StringIds.Communications_InBasket_ReplyToPatient_ValidationFailed);
                    }
                }
            }
        }

        /**
         * Bound to the transport name SendReplyToPatientResult, so the incoming result field lands
         * here unparsed.
         */
        @TransportProperty(transportName="SendReplyToPatientResult")
        public void setResult(String result)
        {
            _result = result;
        }

    }
}
