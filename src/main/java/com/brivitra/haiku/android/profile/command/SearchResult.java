/*
 * Holds one directory search hit as a serializable record that the serializer fills through the
 * plain getters and setters. It carries identity fields (record ID and INI, user ID), display
 * fields, group data, and maps of capability and option flags. Methods marked as local record
 * properties derive values from those fields. Group type and the flag maps may be null, and the
 * derived methods read that as null or false instead of failing.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One user or group found by a directory search.
 */
@RecordClass(name = "Epic.Mobile.UnifiedDirectory.SearchResult")
public final class SearchResult implements Serializable {

    /**
     * Together with _recordINI this forms getResultKey; if both are left unset, the key reads
     * "null;null".
     */
    private String _recordID;
    public String getRecordID() {return _recordID; }
    public void setRecordID(String recordID) {_recordID = recordID;}

    private String _recordINI;
    public String getRecordINI() {return _recordINI; }
    public void setRecordINI(String recordINI) {_recordINI = recordINI;}

    private String _userID;
    public String getUserID() {return _userID; }
    public void setUserID(String userID) {_userID = userID;}

    private String _name;
    public String getName() {return _name; }
    public void setName(String name) {_name = name;}

    private String _initials;
    public String getInitials() {return _initials; }
    public void setInitials(String initials) {_initials = initials;}

    private String _colorKey;
    public String getColorKey() {return _colorKey; }
    public void setColorKey(String colorKey) {_colorKey = colorKey;}

    private String _description;
    public String getDescription() {return _description; }
    public void setDescription(String description) {_description = description;}

    private String _differentiators;
    public String getDifferentiators() {return _differentiators; }
    public void setDifferentiators(String differentiators) {_differentiators = differentiators;}

    private String _providerSpecialties;
    public String getProviderSpecialties() {return _providerSpecialties; }
    public void setProviderSpecialties(String providerSpecialties) {_providerSpecialties = providerSpecialties;}

    private String _role;
    public String getRole() {return _role; }
    public void setRole(String role) {_role = role;}

    private String _relationshipToPatient;
    public String getRelationshipToPatient() {return _relationshipToPatient; }
    public void setRelationshipToPatient(String relationshipToPatient) {_relationshipToPatient = relationshipToPatient;}

    /**
     * Defaults to false until the setter is called.
     */
    private boolean _isFavorite;
    public boolean getIsFavorite() {return _isFavorite; }
    public void setIsFavorite(boolean isFavorite) {_isFavorite = isFavorite;}

    /**
     * Null means no group type; every method that derives a value from it checks for null first.
     */
    private GenericCategory _groupType;
    public GenericCategory getGroupType() {return _groupType; }
    public void setGroupType(GenericCategory groupType) {_groupType = groupType;}

    private String _groupIcon;
    public String getGroupIcon() {return _groupIcon; }
    public void setGroupIcon(String groupIcon) {_groupIcon = groupIcon;}

    /**
     * The setter stores the given list itself, so changes made through the caller's reference show
     * up here.
     */
    private ArrayList<ChatUser> _currentGroupMembers;
    public ArrayList<ChatUser> getCurrentGroupMembers() {return _currentGroupMembers; }
    public void setCurrentGroupMembers(ArrayList<ChatUser> currentGroupMembers) {_currentGroupMembers = currentGroupMembers;}

    /**
     * Maps a capability name to a flag; read it through getResultCapability, which treats a null
     * map as false.
     */
    private HashMap<String, Boolean> _capabilities;
    public HashMap<String, Boolean> getCapabilities() {return _capabilities; }
    public void setCapabilities(HashMap<String, Boolean> capabilities) {_capabilities = capabilities;}

    private String _chatOffMessage;
    public String getChatOffMessage() {return _chatOffMessage; }
    public void setChatOffMessage(String chatOffMessage) {_chatOffMessage = chatOffMessage;}

    private AvailabilityInfo _availabilityInfo;
    public AvailabilityInfo getAvailabilityInfo() {return _availabilityInfo; }
    public void setAvailabilityInfo(AvailabilityInfo availabilityInfo) {_availabilityInfo = availabilityInfo;}

    private LoadUserProfile.AutoForwardInfo _autoForwardInfo;
    public LoadUserProfile.AutoForwardInfo getAutoForwardInfo() {return _autoForwardInfo; }
    public void setAutoForwardInfo(LoadUserProfile.AutoForwardInfo autoForwardInfo) {_autoForwardInfo = autoForwardInfo;}

    private ProviderPhotoInfo _providerPhotoInfo;
    public ProviderPhotoInfo getProviderPhotoInfo() {return _providerPhotoInfo; }
    public void setProviderPhotoInfo(ProviderPhotoInfo providerPhotoInfo) {_providerPhotoInfo = providerPhotoInfo;}

    /**
     * Defaults to false until the setter is called.
     */
    private boolean _userIsMember;
    public boolean getUserIsMember() {return _userIsMember; }
    public void setUserIsMember(boolean userIsMember) {_userIsMember = userIsMember;}

    /**
     * Keyed by the string value of a MiscOptionKey; see miscOptionValueForKey.
     */
    private HashMap<String, Boolean> _miscOptions;
    public HashMap<String, Boolean> getMiscOptions() {return _miscOptions; }
    public void setMiscOptions(HashMap<String, Boolean> miscOptions) {_miscOptions = miscOptions;}

    /**
     * A capability counts only when the result's capability map holds true for it.
     */
    public static boolean getResultCapability(SearchResult result, String capability) {
        // Boolean.TRUE.equals accepts the null that get returns for a missing key, so a map
        // without the key and a map holding false both give false. The result argument itself must
        // not be null.
        return result.getCapabilities() != null && Boolean.TRUE.equals(result.getCapabilities().get(capability));
    }

    /**
     * The key in the INI;ID form that filters and selections use.
     */
    @RecordProperty(local = true)
    public String getResultKey() {return _recordINI + ";" + _recordID; }

    /**
     * True only when a group type is set and its value string equals OptIn's value.
     */
    @RecordProperty(local = true)
    public boolean isOptInGroup() {
        return _groupType != null && GroupCategory.OptIn.getValue().equals(_groupType.getValue());
    }

    /**
     * Null when the result has no group type.
     */
    @RecordProperty(local = true)
    public String getGroupTypeTitle() {
        return (_groupType != null) ? _groupType.getTitle() : null;
    }

    /**
     * The explicit group icon, else the group type's value, else null.
     */
    @RecordProperty(local = true)
    public String getGroupIconIdentifier() {
        // An empty icon counts as absent. An icon of "" with a type value of "X" gives "X", and a
        // null icon with a null type gives null.
        return (_groupIcon != null && !_groupIcon.isEmpty()) ? _groupIcon : ((_groupType != null) ? _groupType.getValue() : null);
    }

    /**
     * A missing option reads as false.
     */
    public boolean miscOptionValueForKey(MiscOptionKey key) {
        // key must not be null, because its value is read before the lookup.
        return _miscOptions != null && Boolean.TRUE.equals(_miscOptions.get(key.getValue()));
    }
}
