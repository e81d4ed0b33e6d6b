package com.brivitra.inbasket.ibcommand.replytopatient;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;

/**
 * Record type name used when this request is serialized. Changing it changes what the receiving
 * service sees.
 */
@RecordClass(name="urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.SendReplyToPatient.Request")
public final class SendReplyToPatient$Request implements Serializable
{
    /**
     * Every field is a String kept exactly as passed in. Nothing is parsed, trimmed or
     * null-checked here.
     */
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
     * All thirteen parameters are Strings, so swapping two arguments still compiles. Callers must
     * keep this exact order. There are no setters, so the values are fixed once built.
     */
    public SendReplyToPatient$Request(String userID,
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
