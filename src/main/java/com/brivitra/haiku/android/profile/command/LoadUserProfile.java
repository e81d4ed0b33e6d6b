/*
 * Describes the request and response for loading a directory profile of a user or group, along
 * with the records nested inside the response: contact items, offices, group members, auto-forward
 * details and their delegates. The request names the record by ID and INI. Most classes are plain
 * getter and setter holders. The logic sits in two places: AutoForwardDelegate reads the record
 * INI out of its chat user key to answer isEMP and isTGR, and GroupMemberInformation turns its
 * list of MemberType inclusion reasons into one display string using Android string resources.
 */
package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import java.io.Serializable;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import com.brivitra.communication.serialization.RecordProperty;
import android.content.Context;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.util.StringUtilsKt;

/**
 * Transport records of the LoadUserProfile command.
 */
public final class LoadUserProfile
{
    /**
     * Private, so the outer class only groups the nested records and is never instantiated.
     */
    private LoadUserProfile() {}

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.LoadUserProfile.Request")
    public static final class Request implements Serializable {

        /**
         * Null until setRecordID is called, like every field of the request.
         */
        private String _recordID;
        public String getRecordID(){return _recordID;}
        public void setRecordID(String recordID){_recordID = recordID; }

        /**
         * Sent alongside _recordID; both are plain strings that are stored without checks.
         */
        private String _recordINI;
        public String getRecordINI(){return _recordINI;}
        public void setRecordINI(String recordINI){_recordINI = recordINI; }
    }

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.LoadUserProfile.Response")
    public static final class Response implements Serializable {

        /**
         * Each string field of the response stays null until its setter runs.
         */
        private String _name;
        public String getName() {return _name; }
        public void setName(String name) {_name = name;}

        private String _initials;
        public String getInitials() {return _initials; }
        public void setInitials(String initials) {_initials = initials;}

        private String _differentiators;
        public String getDifferentiators() {return _differentiators; }
        public void setDifferentiators(String differentiators) {_differentiators = differentiators;}

        private String _providerType;
        public String getProviderType() {return _providerType; }
        public void setProviderType(String providerType) {_providerType = providerType;}

        private String _specialties;
        public String getSpecialties() {return _specialties; }
        public void setSpecialties(String specialties) {_specialties = specialties;}

        private String _colorKey;
        public String getColorKey() {return _colorKey; }
        public void setColorKey(String colorKey) {_colorKey = colorKey;}

        private String _personalNote;
        public String getPersonalNote() {return _personalNote; }
        public void setPersonalNote(String personalNote) {_personalNote = personalNote;}

        /**
         * The setter keeps the caller's Date instance rather than a copy, so later changes to that
         * Date change this value.
         */
        private Date _personalNoteLastUpdateInstant;
        public Date getPersonalNoteLastUpdateInstant() {return _personalNoteLastUpdateInstant; }
        public void setPersonalNoteLastUpdateInstant(Date date) {_personalNoteLastUpdateInstant = date;}

        /**
         * Defaults to false when the response never sets it.
         */
        private boolean _isFavorite;
        public boolean getIsFavorite() {return _isFavorite; }
        public void setIsFavorite(boolean isFavorite) {_isFavorite = isFavorite;}

        private String _groupIcon;
        public String getGroupIcon() {return _groupIcon; }
        public void setGroupIcon(String groupIcon) {_groupIcon = groupIcon;}

        /**
         * Stored as a GenericCategory, and nothing in this record compares it with a category
         * value.
         */
        private GenericCategory _groupType;
        public GenericCategory getGroupType() {return _groupType; }
        public void setGroupType(GenericCategory groupType) {_groupType = groupType;}

        /**
         * Defaults to false, and it is independent of _providerPhotoInfo: setHasPhoto neither sets
         * nor clears that field.
         */
        private boolean _hasPhoto;
        public boolean getHasPhoto() {return _hasPhoto; }
        public void setHasPhoto(boolean hasPhoto) {_hasPhoto = hasPhoto;}

        /**
         * The main and third-party contact lists use the same ContactItem record but are kept as
         * separate lists, and each getter hands back the stored list itself.
         */
        private ArrayList<LoadUserProfile.ContactItem> _mainContactItems;
        public ArrayList<LoadUserProfile.ContactItem> getMainContactItems() {return _mainContactItems; }
        public void setMainContactItems(ArrayList<LoadUserProfile.ContactItem> mainContactItems) {_mainContactItems = mainContactItems;}

        private ArrayList<LoadUserProfile.Office> _offices;
        public ArrayList<LoadUserProfile.Office> getOffices() {return _offices; }
        public void setOffices(ArrayList<LoadUserProfile.Office> offices) {_offices = offices;}

        private ArrayList<LoadUserProfile.ContactItem> _thirdPartyContactItems;
        public ArrayList<LoadUserProfile.ContactItem> getThirdPartyContactItems() {return _thirdPartyContactItems; }
        public void setThirdPartyContactItems(ArrayList<LoadUserProfile.ContactItem> thirdPartyContactItems) {_thirdPartyContactItems = thirdPartyContactItems;}

        /**
         * Values are boxed Boolean, so reading a missing key and unboxing the result into a
         * boolean throws NullPointerException.
         */
        private HashMap<String, Boolean> _miscOptions;
        public HashMap<String, Boolean> getMiscOptions() {return _miscOptions; }
        public void setMiscOptions(HashMap<String, Boolean> miscOptions) {_miscOptions = miscOptions;}

        private String _chatDeepLinkUri;
        public String getChatDeepLinkUri() {return _chatDeepLinkUri; }
        public void setChatDeepLinkUri(String chatDeepLinkUri) {_chatDeepLinkUri = chatDeepLinkUri;}

        /**
         * Holds the same GroupMemberInformation type that ChangeGroupMembership sends, so a loaded
         * member can be placed straight into a membership change list.
         */
        private ArrayList<LoadUserProfile.GroupMemberInformation> _members;
        public ArrayList<LoadUserProfile.GroupMemberInformation> getMembers() {return _members; }
        public void setMembers(ArrayList<LoadUserProfile.GroupMemberInformation> members) {_members = members;}

        private boolean _hasPatientChatSecurity;
        public boolean getHasPatientChatSecurity() {return _hasPatientChatSecurity;}
        public void setHasPatientChatSecurity(boolean hasPatientChatSecurity) {_hasPatientChatSecurity = hasPatientChatSecurity; }

        /**
         * Defaults to false, like the other chat flags of the response, until its setter is
         * called.
         */
        private boolean _userHasChatTurnedOff;
        public boolean getUserHasChatTurnedOff(){return _userHasChatTurnedOff;}
        public void setUserHasChatTurnedOff(boolean hasChatTurnedOff){_userHasChatTurnedOff = hasChatTurnedOff;}

        private String _errorMessage;
        public String getErrorMessage() {return _errorMessage;}
        public void setErrorMessage(String e) {_errorMessage = e;}

        /**
         * The same AvailabilityInfo type that each GroupMemberInformation carries, so the profile
         * and its members report availability alike.
         */
        private AvailabilityInfo _availabilityInfo;
        public AvailabilityInfo getAvailabilityInfo() {return _availabilityInfo; }
        public void setAvailabilityInfo(AvailabilityInfo info) {_availabilityInfo = info;}

        /**
         * The same AutoForwardInfo type that GroupMemberInformation holds, so profile and member
         * entries describe forwarding the same way.
         */
        private LoadUserProfile.AutoForwardInfo _autoForwardInfo;
        public LoadUserProfile.AutoForwardInfo getAutoForwardInfo() {return _autoForwardInfo; }
        public void setAutoForwardInfo(LoadUserProfile.AutoForwardInfo info) {_autoForwardInfo = info;}

        private ProviderPhotoInfo _providerPhotoInfo;
        public ProviderPhotoInfo getProviderPhotoInfo() {return _providerPhotoInfo;}
        public void setProviderPhotoInfo(ProviderPhotoInfo info) {_providerPhotoInfo = info;}

        /**
         * Held as the general Record type, and nothing in this response narrows or checks it.
         */
        private Record _vaccinationSupervisingProvider;
        public Record getVaccinationSupervisingProvider() {return _vaccinationSupervisingProvider;}
        public void setVaccinationSupervisingProvider(Record record) {_vaccinationSupervisingProvider = record;}

        /**
         * Separate from _hasPatientChatSecurity; each defaults to false until set.
         */
        private boolean _hasSecureChatSecurity;
        public boolean getHasSecureChatSecurity() {return _hasSecureChatSecurity;}
        public void setHasSecureChatSecurity(boolean hasSecureChatSecurity) {_hasSecureChatSecurity = hasSecureChatSecurity; }
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AutoForwardDelegate")
    public static final class AutoForwardDelegate implements Serializable {

        /**
         * getRecordINI reads this key as parts split at semicolons, and isEMP and isTGR depend on
         * the first part.
         */
        private String _chatUserKey;
        /**
         * Chat user key of the user
         */
        public String getChatUserKey(){return _chatUserKey;}
        public void setChatUserKey(String chatUserKey){_chatUserKey = chatUserKey;}

        private String _empID;
        public String getEmpID(){return _empID;}
        public void setEmpID(String chatUserKey){_empID = chatUserKey;}

        private String _name;
        public String getName(){return _name;}
        public void setName(String name){_name = name;}

        private boolean _hasHyperspaceChatAccess;
        public boolean getHasHyperspaceChatAccess() {return _hasHyperspaceChatAccess;}
        public void setHasHyperspaceChatAccess(boolean hasHyperspaceChatAccess){_hasHyperspaceChatAccess = hasHyperspaceChatAccess;}

        private boolean _hasLoggedIntoMobileRecently;
        public boolean getHasLoggedIntoMobileRecently() {return _hasLoggedIntoMobileRecently;}
        public void setHasLoggedIntoMobileRecently(boolean hasLoggedIntoMobileRecently){_hasLoggedIntoMobileRecently = hasLoggedIntoMobileRecently;}

        private boolean _hasSecureChatSecurity;
        public boolean getHasSecureChatSecurity() {return _hasSecureChatSecurity;}
        public void setHasSecureChatSecurity(boolean hasSecureChatSecurity){_hasSecureChatSecurity = hasSecureChatSecurity; }

        private boolean _hasSecureChatPatientSecurity;
        public boolean getHasSecureChatPatientSecurity() {return _hasSecureChatPatientSecurity;}
        public void setHasSecureChatPatientSecurity(boolean hasSecureChatPatientSecurity){_hasSecureChatPatientSecurity = hasSecureChatPatientSecurity; }

        /**
         * Splits _chatUserKey at each semicolon and returns the first token only when there are
         * exactly two tokens; otherwise it returns null. Example: "ABC;42" gives ["ABC","42"] and
         * returns "ABC". "ABC" alone gives one token and "A;B;C" gives three, so both return null.
         * Because String.split drops trailing empty strings, "ABC;" yields one token and returns
         * null, while ";42" yields ["","42"] and returns "". A null key returns null without
         * splitting.
         */
        @RecordProperty(local = true)
        private String getRecordINI()
        {
            // Starts as null, so every path that does not find exactly two tokens falls through to
            // a null result.
            String _recordINI = null;
            if(_chatUserKey != null) {
                String[] rapRegTokens = _chatUserKey.split(";");
                // Exactly two tokens is the only accepted shape; more or fewer leave the result
                // null.
                if(rapRegTokens.length == 2) {
                    _recordINI = rapRegTokens[0];
                }
            }
            return _recordINI;
        }

        /**
         * The constant is on the left, so a null INI yields false instead of throwing. Example:
         * key "EMP;7" gives true, while "TGR;7" or a null key gives false.
         */
        @RecordProperty(local = true)
        public boolean isEMP() { return "EMP".equals(getRecordINI()); }
        /**
         * Same check against "TGR". At most one of isEMP and isTGR can be true for a given key,
         * and both are false when getRecordINI returns null.
         */
        @RecordProperty(local = true)
        public boolean isTGR() { return "TGR".equals(getRecordINI()); }
    }

    @RecordClass(name = "Epic.Clinical.UnifiedCommunications.SecureChat.AutoForwardInfo")
    public static final class AutoForwardInfo implements Serializable {

        /**
         * Null until set, and the getter returns the stored list itself rather than a copy.
         */
        private ArrayList<LoadUserProfile.AutoForwardDelegate> _autoForwardDelegates;
        public ArrayList<LoadUserProfile.AutoForwardDelegate> getAutoForwardDelegates(){return _autoForwardDelegates;}
        public void setAutoForwardDelegates(ArrayList<LoadUserProfile.AutoForwardDelegate> autoForwardDelegates){_autoForwardDelegates = autoForwardDelegates;}

        /**
         * The setter keeps the caller's Date instance, so later changes to it show here.
         */
        private Date _endTime;
        public Date getEndTime() {return _endTime;}
        public void setEndTime(Date b) {_endTime = b;}

    }

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.ContactItem")
    public static final class ContactItem implements Serializable {

        /**
         * A plain int with no constants or range check here, so any value is stored as given.
         */
        private int _contactType;
        public int getContactType() {return _contactType; }
        public void setContactType(int contactType) {_contactType = contactType;}

        /**
         * Defaults to false until setIsValid is called.
         */
        private boolean _isValid;
        public boolean getIsValid() {return _isValid; }
        public void setIsValid(boolean b) {_isValid = b;}

        private String _label;
        public String getLabel() {return _label; }
        public void setLabel(String label) {_label = label;}

        private String _link;
        public String getLink() {return _link; }
        public void setLink(String link) {_link = link;}

        private String _value;
        public String getValue() {return _value; }
        public void setValue(String value) {_value = value;}

    }

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.GroupMemberInformation")
    public static final class GroupMemberInformation implements Serializable {

        /**
         * Stored in _id and read through getID and setID; like the other string fields it stays
         * null until set.
         */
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
         * This flag and _isNonOptInMember are independent booleans, and nothing here stops both
         * from being true or both false.
         */
        private boolean _isOptedInMember;
        public boolean getIsOptedInMember() {return _isOptedInMember; }
        public void setIsOptedInMember(boolean isOptedInMember) {_isOptedInMember = isOptedInMember;}

        private boolean _isNonOptInMember;
        public boolean getIsNonOptInMember() {return _isNonOptInMember; }
        public void setIsNonOptInMember(boolean isNonOptInMember) {_isNonOptInMember = isNonOptInMember;}

        /**
         * Defaults to false until setUserIsMember is called.
         */
        private boolean _userIsMember;
        public boolean getUserIsMember() {return _userIsMember; }
        public void setUserIsMember(boolean userIsMember) {_userIsMember = userIsMember;}

        private AvailabilityInfo _availabilityInfo;
        public AvailabilityInfo getAvailabilityInfo() {return _availabilityInfo; }
        public void setAvailabilityInfo(AvailabilityInfo info) {_availabilityInfo = info;}

        private LoadUserProfile.AutoForwardInfo _autoForwardInfo;
        public LoadUserProfile.AutoForwardInfo getAutoForwardInfo() {return _autoForwardInfo; }
        public void setAutoForwardInfo(LoadUserProfile.AutoForwardInfo info) {_autoForwardInfo = info;}

        private ProviderPhotoInfo _providerPhotoInfo;
        public ProviderPhotoInfo getProviderPhotoInfo() {return _providerPhotoInfo;}
        public void setProviderPhotoInfo(ProviderPhotoInfo info) {_providerPhotoInfo = info;}

        /**
         * Read by makeGroupInclusionReasonForDisplay, where a null list and an empty list both
         * produce an empty string.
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
            // Checked before the size test, so a null list returns early instead of throwing on
            // size().
            if (_groupInclusionReasons == null) {
                return "";
            }
            if (_groupInclusionReasons.size() == 0) {
                return "";
            }
            // Titles are appended in list order, so the order of the reasons decides the order of
            // the text.
            StringBuilder retString = new StringBuilder();
            for (MemberType p : _groupInclusionReasons)
            {
                String title = groupInclusionReasonTitle(context, p);
                // A title that isEmptyString rejects adds neither text nor a separator to the
                // result.
                if (!StringUtilsKt.isEmptyString(title))
                {
                    // The separator is added only once text already exists, so it never leads the
                    // string. Example: [Permanent, OptedIn] gives the permanent title, then ", ",
                    // then the opted-in title. If the first title were skipped, the second would
                    // start the string with no comma.
                    if (retString.length() > 0)
                    {
                        retString.append(", ");
                    }
                    retString.append(title);
                }
            }
            return retString.toString();
        }

        /**
         * Maps one MemberType to a localized string through context.getString. Any constant not
         * listed returns "". A null groupInclusionReason throws NullPointerException at the
         * switch, so a null entry in the list makes makeGroupInclusionReasonForDisplay throw.
         */
        @RecordProperty(local = true)
        private String groupInclusionReasonTitle(Context context, MemberType groupInclusionReason)
        {
            switch (groupInclusionReason)
            {
                case Permanent:
                    return context.getString(StringIds.group_inclusion_reason_permanent);
                case OptedIn:
                    return context.getString(StringIds.group_inclusion_reason_opted_in);
                case LinkedGroupMember:
                    return context.getString(StringIds.group_inclusion_reason_linked_group_member);
                // Has no body and falls through, so DepartmentSignIn and PctSignIn both show the
                // same sign-in title.
                case DepartmentSignIn:
                case PctSignIn:
                    return context.getString(StringIds.group_inclusion_reason_sign_in);
                case PctOnCall:
                    return context.getString(StringIds.group_inclusion_reason_pct_on_call);
                case PctPermanent:
                    return context.getString(StringIds.group_inclusion_reason_pct_permanent);
                // Reached by any MemberType constant not named above, and yields an empty title
                // for it.
                default:
                    return "";
            }
        }
    }

    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.Office")
    public static final class Office implements Serializable {

        /**
         * Defaults to false, and nothing here limits a list of offices to a single primary one.
         */
        private boolean _isPrimary;
        public boolean getIsPrimary() {return _isPrimary; }
        public void setIsPrimary(boolean isPrimary) {_isPrimary = isPrimary;}

        /**
         * Held as a list of strings that is stored and returned as given, not copied.
         */
        private ArrayList<String> _address;
        public ArrayList<String> getAddress() {return _address; }
        public void setAddress(ArrayList<String> address) {_address = address;}

        private String _practiceName;
        public String getPracticeName() {return _practiceName; }
        public void setPracticeName(String practiceName) {_practiceName = practiceName;}

        /**
         * Uses the same ContactItem record as the profile's top-level contact lists, so per-office
         * contacts carry the same fields.
         */
        private ArrayList<LoadUserProfile.ContactItem> _contactItems;
        public ArrayList<LoadUserProfile.ContactItem> getContactItems() {return _contactItems; }
        public void setContactItems(ArrayList<LoadUserProfile.ContactItem> contactItems) {_contactItems = contactItems;}
    }
}
