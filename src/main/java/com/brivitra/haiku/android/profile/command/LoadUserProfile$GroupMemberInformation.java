package com.brivitra.haiku.android.profile.command;

import android.content.Context;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One member of a group profile. The same type is also sent as a changed-member entry in a
 * ChangeGroupMembership request.
 */
@RecordClass(name = "Epic.Mobile.UnifiedDirectory.GroupMemberInformation")
public final class LoadUserProfile$GroupMemberInformation implements Serializable {

    private String _id;
    public String getID() {return _id; }
    public void setID(String id) {_id = id;}

    private String _name;
    public String getName() {return _name; }
    public void setName(String name) {_name = name;}

    private String _initials;
    public String getInitials() {return _initials; }
    public void setInitials(String initials) {_initials = initials;}

    private String _differentiators;
    public String getDifferentiators() {return _differentiators; }
    public void setDifferentiators(String differentiators) {_differentiators = differentiators;}

    private String _role;
    public String getRole() {return _role; }
    public void setRole(String role) {_role = role;}

    private String _specialties;
    public String getSpecialties() {return _specialties; }
    public void setSpecialties(String b) {_specialties = b;}

    private String _colorKey;
    public String getColorKey() {return _colorKey; }
    public void setColorKey(String b) {_colorKey = b;}

    private boolean _isFavorite;
    public boolean getIsFavorite() {return _isFavorite; }
    public void setIsFavorite(boolean isFavorite) {_isFavorite = isFavorite;}

    /**
     * Opted-in and non-opt-in are separate flags, so nothing here stops both from being false or
     * both true.
     */
    private boolean _isOptedInMember;
    public boolean getIsOptedInMember() {return _isOptedInMember; }
    public void setIsOptedInMember(boolean isOptedInMember) {_isOptedInMember = isOptedInMember;}

    private boolean _isNonOptInMember;
    public boolean getIsNonOptInMember() {return _isNonOptInMember; }
    public void setIsNonOptInMember(boolean isNonOptInMember) {_isNonOptInMember = isNonOptInMember;}

    private boolean _userIsMember;
    public boolean getUserIsMember() {return _userIsMember; }
    public void setUserIsMember(boolean userIsMember) {_userIsMember = userIsMember;}

    private AvailabilityInfo _availabilityInfo;
    public AvailabilityInfo getAvailabilityInfo() {return _availabilityInfo; }
    public void setAvailabilityInfo(AvailabilityInfo info) {_availabilityInfo = info;}

    private LoadUserProfile$AutoForwardInfo _autoForwardInfo;
    public LoadUserProfile$AutoForwardInfo getAutoForwardInfo() {return _autoForwardInfo; }
    public void setAutoForwardInfo(LoadUserProfile$AutoForwardInfo info) {_autoForwardInfo = info;}

    private ProviderPhotoInfo _providerPhotoInfo;
    public ProviderPhotoInfo getProviderPhotoInfo() {return _providerPhotoInfo;}
    public void setProviderPhotoInfo(ProviderPhotoInfo info) {_providerPhotoInfo = info;}

    /**
     * Null or empty means no reasons. The display method returns an empty string for either.
     */
    private ArrayList<MemberType> _groupInclusionReasons;
    public ArrayList<MemberType> getGroupInclusionReasons() {return _groupInclusionReasons; }
    public void setGroupInclusionReasons(ArrayList<MemberType> reasons) {_groupInclusionReasons = reasons;}

    /**
     * If the member has more than one reason for inclusion in a group, the strings will be added to the description with a comma and a space between them.
     * @param context used to retrieve the reason strings
     * @return A string containing the reason titles, or an empty string if there are none
     */
    @RecordProperty(local = true)
    public String makeGroupInclusionReasonForDisplay(Context context) {
        // Null and empty lists both give an empty string, never null.
        if (_groupInclusionReasons == null) {
            return "";
        }
        if (_groupInclusionReasons.size() == 0) {
            return "";
        }
        StringBuilder retString = new StringBuilder();
        for (MemberType p : _groupInclusionReasons)
        {
            String title = groupInclusionReasonTitle(context, p);
            // Reasons without a title are skipped, so no stray separator appears. For example,
            // [Permanent, an unmapped type, OptedIn] gives just the two titles joined by ", ".
            if (!StringUtilsKt.isEmptyString(title))
            {
                // The separator goes before every title except the first, so there is no trailing
                // comma.
                if (retString.length() > 0)
                {
                    retString.append(", ");
                }
                retString.append(title);
            }
        }
        return retString.toString();
    }

    @RecordProperty(local = true)
    private String groupInclusionReasonTitle(Context context, MemberType groupInclusionReason)
    {
        // A null reason in the list throws here, because switching on a null enum raises
        // NullPointerException.
        switch (groupInclusionReason)
        {
            case Permanent:
                return context.getString(StringIds.group_inclusion_reason_permanent);
            case OptedIn:
                return context.getString(StringIds.group_inclusion_reason_opted_in);
            case LinkedGroupMember:
                return context.getString(StringIds.group_inclusion_reason_linked_group_member);
            // Department and PCT sign-ins share one title, so a member with both shows it twice.
            case DepartmentSignIn:
            case PctSignIn:
                return context.getString(StringIds.group_inclusion_reason_sign_in);
            case PctOnCall:
                return context.getString(StringIds.group_inclusion_reason_pct_on_call);
            case PctPermanent:
                return context.getString(StringIds.group_inclusion_reason_pct_permanent);
            // Any other member type has no title and is left out of the display string.
            default:
                return "";
        }
    }
}
