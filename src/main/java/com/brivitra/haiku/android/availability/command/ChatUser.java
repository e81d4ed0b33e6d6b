/*
 * Serializable record of a chat participant, either a single user or a group, identified by a key
 * of the form prefix;ID. getRecordINI and getRecordID split that key, and isEMP, isTGR and isWPR
 * compare its prefix; these and the other local getters derive values without stored fields.
 * equals and hashCode use only the key, so two records with the same key count as the same user
 * whatever else differs. The static helpers check a member list for the current user and show or
 * hide a message accordingly.
 */
package com.brivitra.haiku.android.availability.command;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

@RecordClass(name = "Epic.Mobile.SecureChat.ChatUser")
public final class ChatUser implements Serializable {
    /**
     * Returns true only when the list holds exactly one member whose key equals userKey; null,
     * empty and multi-member lists all give false. With one member, userKey must be non-null,
     * since equals is called on it. Example: userKey "EMP;5" and a list of one user keyed "EMP;5"
     * gives true.
     */
    public static boolean isUserOnlyOneInGroup(final String userKey, final ArrayList<ChatUser> group) {
        if(group == null) {
            return false;
        }

        if(group.size() == 0) {
            return false;
        }

        if(group.size() > 1) {
            return false;
        }

        return userKey.equals(group.get(0).getKey());
    }

    public static void updateEmptyGroupTextView(final Context context, final String userKey, final ArrayList<ChatUser> group, final TextView textView) {
        final boolean isUserOnlyOneInGroup = isUserOnlyOneInGroup(userKey, group);

        // Shows the text view with a formatted message when the list is null or holds only the
        // current user, and otherwise hides it. An empty but non-null list takes the hide branch.
        if((group == null) || isUserOnlyOneInGroup) {
            // Picks the only-current-user message when that check passed; otherwise the list was
            // null and the empty-group message is used.
            textView.setText(AvailabilityUtils.formatSpannable(context, context.getString(isUserOnlyOneInGroup ? StringIds.group_only_current_user_message : StringIds.group_empty_message)), TextView.BufferType.SPANNABLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private ProviderPhotoInfo _providerPhotoInfo;
    private String _differentiators;
    private String _description;
    private HashMap<String, Boolean> _miscOptions;
    private String _groupIcon;
    private String _key;
    private String _name;
    private String _imageKey;
    private String _initials;
    /**
     * Defaults to the string "1", so a record whose active flag is never set reads as "1".
     */
    private String _isActive = "1";
    private LoadUserProfile.AutoForwardInfo _autoForwardInfo;
    private AvailabilityInfo _availabilityInfo;
    /**
     * Nested ChatUser records for a group's members; null until set.
     */
    private ArrayList<ChatUser> _currentGroupMembers;
    private GenericCategory _groupType;
    private ArrayList<String> _groupKeys;
    private boolean _userIsMember;
    private String _specialty;
    private String _role;
    private String _relationshipToPatient;

    /* --------------------------------------------------
     * PUBLIC METHODS
     * -------------------------------------------------- */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)            return false;
        if (obj == this)            return true;
        if (!(obj instanceof ChatUser))    return false;

        ChatUser other = (ChatUser)obj;

        // Compares keys only. other._key is dereferenced, so a null key on the compared record
        // throws, while a null key on this record just yields false.
        return other._key.equals(_key);
    }

    public LoadUserProfile.AutoForwardInfo getAutoForwardInfo() {
        return _autoForwardInfo;
    }

    public AvailabilityInfo getAvailabilityInfo() {
        return _availabilityInfo;
    }

    public ArrayList<ChatUser> getCurrentGroupMembers() {
        return this._currentGroupMembers;
    }

    public String getDescription() {
        return _description;
    }

    public String getDifferentiators() {
        return _differentiators;
    }

    public String getGroupIcon() {
        return _groupIcon;
    }

    @RecordProperty(local = true)
    public String getGroupIconIdentifier() {
        // Uses the group icon string when it is not empty; otherwise falls back to the group
        // type's value, or null when there is no group type.
        return (!StringUtilsKt.isEmptyString(getGroupIcon())) ? getGroupIcon() :
                ((_groupType != null) ? _groupType.getValue() : null);
    }

    public ArrayList<String> getGroupKeys() {
        return _groupKeys;
    }

    public GenericCategory getGroupType() {
        return _groupType;
    }

    @RecordProperty(local = true)
    public String getGroupTypeTitle() {
        return (_groupType != null) ? _groupType.getTitle() : null;
    }

    public String getImageKey() {
        return _imageKey;
    }

    public String getInitials() {
        return _initials;
    }

    public String getIsActive() {
        return _isActive;
    }

    public String getKey() {
        return _key;
    }

    public HashMap<String, Boolean> getMiscOptions() {
        return _miscOptions;
    }

    public String getName() {
        return _name;
    }

    public ProviderPhotoInfo getProviderPhotoInfo() {
        return _providerPhotoInfo;
    }

    @RecordProperty(local = true)
    public String getRecordID() {
        if(_key != null) {
            // Needs exactly two parts: "EMP;42" gives ID "42", while "EMP", "EMP;1;2" or "EMP;"
            // (split drops the trailing empty part) give null.
            final String[] parts = _key.split(";");
            return (parts.length == 2) ? parts[1] : null;
        }

        return null;
    }

    @RecordProperty(local = true)
    public String getRecordINI() {
        if(_key != null) {
            // Same split as getRecordID, returning the first part instead.
            final String[] parts = _key.split(";");
            return (parts.length == 2) ? parts[0] : null;
        }

        return null;
    }

    public String getRelationshipToPatient() {
        return _relationshipToPatient;
    }

    public String getRole() {
        return _role;
    }

    public String getSpecialty() {
        return _specialty;
    }

    public boolean getUserIsMember() {
        return _userIsMember;
    }

    @RecordProperty(local = true)
    public boolean isEMP() {
        // The literal is on the left, so a null prefix from getRecordINI gives false instead of
        // throwing.
        return "EMP".equals(getRecordINI());
    }

    @RecordProperty(local = true)
    public boolean isTGR() {
        return "TGR".equals(getRecordINI());
    }

    @RecordProperty(local = true)
    public boolean isWPR() {
        return "WPR".equals(getRecordINI());
    }

    @Override
    public int hashCode() {
        // Throws if the key is null. Because the hash comes from the key, changing it with setKey
        // while the record sits in a hash set or map leaves it under the old hash.
        return _key.hashCode();
    }

    public void setAutoForwardInfo(LoadUserProfile.AutoForwardInfo autoForwardInfo) {
        _autoForwardInfo = autoForwardInfo;
    }

    public void setAvailabilityInfo(AvailabilityInfo availabilityInfo) {
        _availabilityInfo = availabilityInfo;
    }

    public void setCurrentGroupMembers(ArrayList<ChatUser> currentGroupMembers) {
        this._currentGroupMembers = currentGroupMembers;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setDifferentiators(String differentiators) {
        _differentiators = differentiators;
    }

    public void setGroupIcon(String groupIcon) {
        _groupIcon = groupIcon;
    }

    public void setGroupKeys(ArrayList<String> groupKeys) {
        _groupKeys = groupKeys;
    }

    public void setGroupType(GenericCategory groupType) {
        _groupType = groupType;
    }

    public void setImageKey(String imageKey) {
        _imageKey = imageKey;
    }

    public void setInitials(String initials) {
        _initials = initials;
    }

    public void setIsActive(String isActive) {
        _isActive = isActive;
    }

    public void setKey(String key) {
        _key = key;
    }

    public void setMiscOptions(HashMap<String, Boolean> miscOptions) {
        _miscOptions = miscOptions;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setProviderPhotoInfo(ProviderPhotoInfo providerPhotoInfo) {
        _providerPhotoInfo = providerPhotoInfo;
    }

    public void setRelationshipToPatient(String relationshipToPatient) {
        _relationshipToPatient = relationshipToPatient;
    }

    public void setRole(String role) {
        _role = role;
    }

    public void setSpecialty(String specialty) {
        _specialty = specialty;
    }

    public void setUserIsMember(boolean userIsMember) {
        _userIsMember = userIsMember;
    }
}
