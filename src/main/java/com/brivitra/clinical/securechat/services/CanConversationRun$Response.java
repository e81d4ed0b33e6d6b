package com.brivitra.clinical.securechat.services;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;
import com.brivitra.patientmanagement.patientlookup.command.PatientSearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response definition for the CanConversationRun command.
 */
@RecordClass(name = "Epic.Mobile.SecureChat.CanConversationRun.Response")
@SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
public final class CanConversationRun$Response implements Serializable {

    // A response that never sets this reads as false.
    private boolean _canCreateConversation;
    
    // This list and the users list stay null until set, so callers must handle null as well as
    // empty.
    private ArrayList<ChatSearchResult> _failedUsers;
    
    private MyProfileInfo _myProfileInfo;
    
    private PatientSearch.ECFPatientSearchResult _patient;
    
    // Null until set.
    private String _userNotLocalText;
    
    private ArrayList<ChatSearchResult> _users;


    //region Getters.
    public boolean getCanCreateConversation (){
        return _canCreateConversation;
    }
    

    // Returns the stored list itself, so changes made through it alter this response.
    public ArrayList<ChatSearchResult> getFailedUsers (){
        return _failedUsers;
    }
    

    public MyProfileInfo getMyProfileInfo (){
        return _myProfileInfo;
    }
    

    public PatientSearch.ECFPatientSearchResult getPatient (){
        return _patient;
    }
    

    public String getUserNotLocalText (){
        return _userNotLocalText;
    }
    

    public ArrayList<ChatSearchResult> getUsers (){
        return _users;
    }
    //endregion


    //region Setters.
    public void setCanCreateConversation (boolean canCreateConversation){
        _canCreateConversation = canCreateConversation;
    }
    

    public void setFailedUsers (ArrayList<ChatSearchResult> failedUsers){
        _failedUsers = failedUsers;
    }
    

    public void setMyProfileInfo (MyProfileInfo myProfileInfo){
        _myProfileInfo = myProfileInfo;
    }
    

    public void setPatient (PatientSearch.ECFPatientSearchResult patient){
        _patient = patient;
    }
    

    public void setUserNotLocalText (String userNotLocalText){
        _userNotLocalText = userNotLocalText;
    }
    

    public void setUsers (ArrayList<ChatSearchResult> users){
        _users = users;
    }
    //endregion
}
