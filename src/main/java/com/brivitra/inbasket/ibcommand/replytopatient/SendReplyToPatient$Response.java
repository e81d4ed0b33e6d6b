package com.brivitra.inbasket.ibcommand.replytopatient;

import android.content.Context;

import app.command.TransportProperty;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.inbasket.StringIds;

import java.io.Serializable;

/**
 * Record type name used when this response is deserialized.
 */
@RecordClass(name = "urn:epicsystems-com:EpicOnHand.2011-05.Services.InBasket.SendReplyToPatient.Response")
public final class SendReplyToPatient$Response implements Serializable
{
    private String _result;
    private SendOutcome _sendOutcome;
    private String _errorMsg;
    
    public enum SendOutcome
    {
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
    
    /**
     * Requires setResult to have been called first, because a null result throws here. The status
     * is the text before the first '^'; only "1" counts as success. On failure the whole result,
     * not just the status, is split on '|'. For example, "0|Text" gives code "0" and message
     * "Text". With no '|', _errorMsg is left unchanged.
     */
    @TransportProperty(local = true)
    public void processResultStr(Context context)
    {
        String[] statusInfo =_result.trim().split("\\^");
        String status = statusInfo[0].trim();
        if( status.equals("1"))
        {
            _sendOutcome = SendOutcome.Success;
        }
        else
        {
            _sendOutcome = SendOutcome.Failure;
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
                    _errorMsg = context.getString(StringIds.Communications_InBasket_ReplyToPatient_ValidationFailed);
                }
            }
        }
    }
    
    /**
     * Filled from the transport field SendReplyToPatientResult; processResultStr only reads this
     * value.
     */
    @TransportProperty(transportName="SendReplyToPatientResult")
    public void setResult(String result)
    {
        _result = result;
    }
    
}
