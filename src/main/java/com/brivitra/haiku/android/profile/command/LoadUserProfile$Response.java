package com.brivitra.haiku.android.profile.command;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.core.GenericCategory;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One response type carries both person fields and group fields such as icon, type and members.
 */
@RecordClass(name = "Epic.Mobile.UnifiedDirectory.LoadUserProfile.Response")
public final class LoadUserProfile$Response implements Serializable {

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

    private Date _personalNoteLastUpdateInstant;
    public Date getPersonalNoteLastUpdateInstant() {return _personalNoteLastUpdateInstant; }
    public void setPersonalNoteLastUpdateInstant(Date date) {_personalNoteLastUpdateInstant = date;}

    /**
     * Boolean fields default to false when never set, so an absent value reads the same as false.
     */
    private boolean _isFavorite;
    public boolean getIsFavorite() {return _isFavorite; }
    public void setIsFavorite(boolean isFavorite) {_isFavorite = isFavorite;}

    private String _groupIcon;
    public String getGroupIcon() {return _groupIcon; }
    public void setGroupIcon(String groupIcon) {_groupIcon = groupIcon;}

    /**
     * Group type is a GenericCategory, unlike groupIcon, which is a plain string.
     */
    private GenericCategory _groupType;
    public GenericCategory getGroupType() {return _groupType; }
    public void setGroupType(GenericCategory groupType) {_groupType = groupType;}

    private boolean _hasPhoto;
    public boolean getHasPhoto() {return _hasPhoto; }
    public void setHasPhoto(boolean hasPhoto) {_hasPhoto = hasPhoto;}

    /**
     * Contact items are split into main and third-party lists, and each office carries its own
     * list as well.
     */
    private ArrayList<LoadUserProfile$ContactItem> _mainContactItems;
    public ArrayList<LoadUserProfile$ContactItem> getMainContactItems() {return _mainContactItems; }
    public void setMainContactItems(ArrayList<LoadUserProfile$ContactItem> mainContactItems) {_mainContactItems = mainContactItems;}

    private ArrayList<LoadUserProfile$Office> _offices;
    public ArrayList<LoadUserProfile$Office> getOffices() {return _offices; }
    public void setOffices(ArrayList<LoadUserProfile$Office> offices) {_offices = offices;}

    private ArrayList<LoadUserProfile$ContactItem> _thirdPartyContactItems;
    public ArrayList<LoadUserProfile$ContactItem> getThirdPartyContactItems() {return _thirdPartyContactItems; }
    public void setThirdPartyContactItems(ArrayList<LoadUserProfile$ContactItem> thirdPartyContactItems) {_thirdPartyContactItems = thirdPartyContactItems;}

    /**
     * Option flags keyed by name. A missing key is not the same as false, because get returns null
     * and unboxing it throws.
     */
    private HashMap<String, Boolean> _miscOptions;
    public HashMap<String, Boolean> getMiscOptions() {return _miscOptions; }
    public void setMiscOptions(HashMap<String, Boolean> miscOptions) {_miscOptions = miscOptions;}

    private String _chatDeepLinkUri;
    public String getChatDeepLinkUri() {return _chatDeepLinkUri; }
    public void setChatDeepLinkUri(String chatDeepLinkUri) {_chatDeepLinkUri = chatDeepLinkUri;}

    /**
     * Uses GroupMemberInformation, the same type sent back in ChangeGroupMembership requests.
     */
    private ArrayList<LoadUserProfile$GroupMemberInformation> _members;
    public ArrayList<LoadUserProfile$GroupMemberInformation> getMembers() {return _members; }
    public void setMembers(ArrayList<LoadUserProfile$GroupMemberInformation> members) {_members = members;}

    private boolean _hasPatientChatSecurity;
    public boolean getHasPatientChatSecurity() {return _hasPatientChatSecurity;}
    public void setHasPatientChatSecurity(boolean hasPatientChatSecurity) {_hasPatientChatSecurity = hasPatientChatSecurity; }

    /**
     * True means the user has chat turned off, the reverse sense of the access flags around it.
     */
    private boolean _userHasChatTurnedOff;
    public boolean getUserHasChatTurnedOff(){return _userHasChatTurnedOff;}
    public void setUserHasChatTurnedOff(boolean hasChatTurnedOff){_userHasChatTurnedOff = hasChatTurnedOff;}

    private String _errorMessage;
    public String getErrorMessage() {return _errorMessage;}
    public void setErrorMessage(String e) {_errorMessage = e;}

    private AvailabilityInfo _availabilityInfo;
    public AvailabilityInfo getAvailabilityInfo() {return _availabilityInfo; }
    public void setAvailabilityInfo(AvailabilityInfo info) {_availabilityInfo = info;}

    /**
     * Same AutoForwardInfo type as the shared root data and group members, so the
     * AutoForwardingHelper methods apply to it.
     */
    private LoadUserProfile$AutoForwardInfo _autoForwardInfo;
    public LoadUserProfile$AutoForwardInfo getAutoForwardInfo() {return _autoForwardInfo; }
    public void setAutoForwardInfo(LoadUserProfile$AutoForwardInfo info) {_autoForwardInfo = info;}

    private ProviderPhotoInfo _providerPhotoInfo;
    public ProviderPhotoInfo getProviderPhotoInfo() {return _providerPhotoInfo;}
    public void setProviderPhotoInfo(ProviderPhotoInfo info) {_providerPhotoInfo = info;}

    /**
     * Kept as a generic Record, not a name string.
     */
    private Record _vaccinationSupervisingProvider;
    public Record getVaccinationSupervisingProvider() {return _vaccinationSupervisingProvider;}
    public void setVaccinationSupervisingProvider(Record record) {_vaccinationSupervisingProvider = record;}

    /**
     * Stored independently of _hasPatientChatSecurity. Nothing here keeps the two consistent.
     */
    private boolean _hasSecureChatSecurity;
    public boolean getHasSecureChatSecurity() {return _hasSecureChatSecurity;}
    public void setHasSecureChatSecurity(boolean hasSecureChatSecurity) {_hasSecureChatSecurity = hasSecureChatSecurity; }
}
