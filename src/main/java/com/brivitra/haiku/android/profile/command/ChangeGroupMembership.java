/*
 * Describes the request and response for changing who belongs to a group. The request names the
 * group by ID and lists the changed members using the GroupMemberInformation record from
 * LoadUserProfile. The response returns only an error string.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the ChangeGroupMembership command.
 */
public final class ChangeGroupMembership
{
    private ChangeGroupMembership() {}

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.ChangeGroupMembership.Request")
    public static final class Request implements Serializable {

        private String _groupID;
        public String getGroupID(){return _groupID;}
        public void setGroupID(String groupID){_groupID = groupID; }

        /**
         * Reuses the profile loader's member record, so any field added to GroupMemberInformation
         * also travels with this request.
         */
        private ArrayList<LoadUserProfile.GroupMemberInformation> _changedGroupMembers;
        public ArrayList<LoadUserProfile.GroupMemberInformation> getChangedGroupMembers(){return _changedGroupMembers;}
        public void setChangedGroupMembers(ArrayList<LoadUserProfile.GroupMemberInformation> changedGroupMembers){ _changedGroupMembers = changedGroupMembers; }
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.ChangeGroupMembership.Response")
    public static final class Response implements Serializable {

        /**
         * Null until setError is called.
         */
        private String _error;
        public String getError() {return _error;}
        public void setError(String error) {_error = error;}
    }
}
