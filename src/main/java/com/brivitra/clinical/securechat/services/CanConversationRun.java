/*
 * Carries the request and reply of a command that checks whether a conversation may be started.
 * The Request names the participants by key and gives a patient ID. The Response answers with a
 * flag, the users split into a found list and a failed list, the caller's profile, the patient
 * record and a text for users who are not local. Both records are filled only through setters, so
 * any field the sender leaves out reads as null, or as false for the flag.
 */
package com.brivitra.clinical.securechat.services;

import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;
import com.brivitra.patientmanagement.patientlookup.command.PatientSearch;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the CanConversationRun command.
 */
public final class CanConversationRun {
    /**
     * Request definition for the CanConversationRun command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.CanConversationRun.Request")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static final class Request implements Serializable {

        // Null until set; the list is stored as given, so later changes to it show in the request.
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
            _participantKeys = participantKeys;
        }


        public void setPatientID (String patientID){
            _patientID = patientID;
        }
        //endregion
    }

    /**
     * Response definition for the CanConversationRun command.
     */
    @RecordClass(name = "Epic.Mobile.SecureChat.CanConversationRun.Response")
    @SuppressWarnings({"CanBeFinal", "WeakerAccess", "unused", "UnusedReturnValue"})
    public static final class Response implements Serializable {

        // A boolean, so a response that never sets it gives false, the same as an explicit no.
        private boolean _canCreateConversation;

        // Kept apart from the users list; nothing in this record keeps the two lists disjoint or
        // checks that together they match the request's participant keys.
        private ArrayList<ChatSearchResult> _failedUsers;

        private MyProfileInfo _myProfileInfo;

        // Typed as the patient search command's result record, not as the Request's patient ID
        // string.
        private PatientSearch.ECFPatientSearchResult _patient;

        private String _userNotLocalText;

        private ArrayList<ChatSearchResult> _users;


        //region Getters.
        public boolean getCanCreateConversation (){
            return _canCreateConversation;
        }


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


        // Stores the list as given, with no copy.
        public void setUsers (ArrayList<ChatSearchResult> users){
            _users = users;
        }
        //endregion
    }
}
