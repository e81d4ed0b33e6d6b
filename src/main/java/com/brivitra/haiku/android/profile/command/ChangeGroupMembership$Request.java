package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Carries a group's ID and the members whose membership changes. The RecordClass name identifies
 * the record it is serialized as.
 */
@RecordClass(name = "Epic.Clinical.UnifiedCommunications.Groups.ChangeGroupMembership.Request")
public final class ChangeGroupMembership$Request implements Serializable {

    private String _groupID;
    public String getGroupID(){return _groupID;}
    public void setGroupID(String groupID){_groupID = groupID; }

    private ArrayList<LoadUserProfile$GroupMemberInformation> _changedGroupMembers;
    public ArrayList<LoadUserProfile$GroupMemberInformation> getChangedGroupMembers(){return _changedGroupMembers;}
    public void setChangedGroupMembers(ArrayList<LoadUserProfile$GroupMemberInformation> changedGroupMembers){ _changedGroupMembers = changedGroupMembers; }
}
