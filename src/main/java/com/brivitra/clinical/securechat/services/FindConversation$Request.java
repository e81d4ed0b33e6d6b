package com.brivitra.clinical.securechat.services;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Request definition for the FindConversation command.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.FindConversation.Request")
@SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
public final class FindConversation$Request implements Serializable {

    // Both fields stay null until set.
    private ArrayList<String> _participantKeys;
    
    private String _patientID;


    //region Getters.
    public ArrayList<String> getParticipantKeys (){
        return _participantKeys;
    }
    

    public String getPatientID (){
        return _patientID;
    }
    //endregion


    //region Setters.
    public void setParticipantKeys (ArrayList<String> participantKeys){
        // The given list is stored, not a copy.
        _participantKeys = participantKeys;
    }
    

    public void setPatientID (String patientID){
        _patientID = patientID;
    }
    //endregion
}
