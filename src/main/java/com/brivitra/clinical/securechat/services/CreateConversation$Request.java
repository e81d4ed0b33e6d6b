package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request definition for the CreateConversation command.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.CreateConversation.Request")
@SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
public final class CreateConversation$Request implements Serializable {

    // All fields stay null until set.
    private String _firstMessage;

    // Unlike CreateMediaChatConversation$Request, this has no default and is null unless set.
    private MessagePriority _messagePriority;
    
    private ArrayList<String> _participantKeys;
    
    private String _patientID;


    //region Getters.
    public String getFirstMessage (){
        return _firstMessage;
    }

    public MessagePriority getMessagePriority() {
        return _messagePriority;
    }

    public ArrayList<String> getParticipantKeys (){
        return _participantKeys;
    }
    

    public String getPatientID (){
        return _patientID;
    }
    //endregion


    //region Setters.
    public void setFirstMessage (String firstMessage){
        _firstMessage = firstMessage;
    }

    public void setMessagePriority (MessagePriority messagePriority) {
        _messagePriority = messagePriority;
    }

    // Stores the caller's list, not a copy.
    public void setParticipantKeys (ArrayList<String> participantKeys){
        _participantKeys = participantKeys;
    }
    

    public void setPatientID (String patientID){
        _patientID = patientID;
    }
    //endregion
}
