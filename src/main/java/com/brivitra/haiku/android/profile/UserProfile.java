/*
 * Holds the profile of one person or group, identified by type and id, as a serializable object
 * that screens read through package-private getters. The constructor fills text fields with empty
 * strings and lists with empty lists. update() then copies a LoadUserProfile.Response in a fixed
 * order: scalar fields and miscOptions first, because splitMembers reads the IncludesOptIn option,
 * then member lists, office and contact lists, the derived contactItems, sorting and, for groups,
 * per-member availability. Availability is not kept on the object but written to and read from
 * storage through AvailabilityUtils with the caller's EpicSettings. addOptInMember and
 * removeOptInMember edit the member lists afterwards and record each touched member in memberMap,
 * which getMemberSummaries reads.
 */
package com.brivitra.haiku.android.profile;

import android.content.Context;

import com.brivitra.communication.EpicSettings;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.profile.command.GroupCategory;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.profile.command.MemberType;
import com.brivitra.haiku.android.profile.command.MiscOptionKey;
import com.brivitra.haiku.android.profile.command.ResultType;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.util.EnumUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

class UserProfile implements Serializable {
    private String id;
    private String type;
    private String name;
    private String providerType;
    private String specialties;
    private String initials;
    private boolean hasSecureChatSecurity;
    private boolean hasPatientChatSecurity;
    private boolean isFavorite;
    private boolean userHasChatTurnedOff;
    private String personalNote;
    private Date personalNoteLastUpdate;
    private String colorKey;
    private String chatDeepLinkUri;
    private ArrayList<LoadUserProfile.Office> offices;
    /**
     * Derived list of valid phone items from the main list and from offices, rebuilt on every
     * update.
     */
    private ArrayList<LoadUserProfile.ContactItem> contactItems;
    /**
     * Set by addOfficeContactItems; stays null until an office flagged primary is seen.
     */
    private LoadUserProfile.Office primaryOffice;
    private ArrayList<LoadUserProfile.Office> otherOffices;
    private ArrayList<LoadUserProfile.ContactItem> mainContactItems;
    private ArrayList<LoadUserProfile.ContactItem> thirdPartyContactItems;
    /**
     * Sorted by name after update and removeOptInMember; splitMembers sets it to null when the
     * response has no member list.
     */
    private ArrayList<LoadUserProfile.GroupMemberInformation> optInMembers;

    private ProviderPhotoInfo providerPhotoInfo;

    private GenericCategory groupCategory;

    private String groupIcon;

    private String differentiators;

    /**
     * Filled only by addOptInMember and removeOptInMember, never by update, and keyed by member
     * ID.
     */
    private HashMap<String, LoadUserProfile.GroupMemberInformation> memberMap;
    /**
     * Option flags keyed by MiscOptionKey.getValue(); null until the first update.
     */
    private HashMap<String, Boolean> miscOptions;

    private LoadUserProfile.AutoForwardInfo autoForwardInfo;

    private ArrayList<LoadUserProfile.GroupMemberInformation> nonOptInMembers;

    public String vaccinationSupervisingProviderName;

    /* package */ UserProfile(String type, String id) {
        // Fields not set here (primaryOffice, nonOptInMembers, miscOptions, groupCategory,
        // groupIcon, differentiators, autoForwardInfo) stay null until update; the note timestamp
        // starts at construction time.
        this.type = type;
        this.id = id;
        this.name = "";
        this.providerType = "";
        this.specialties = "";
        this.initials = "";
        this.colorKey = "";
        this.personalNote = "";
        this.chatDeepLinkUri = "";
        this.personalNoteLastUpdate = new Date();
        this.offices = new ArrayList<LoadUserProfile.Office>();
        this.mainContactItems = new ArrayList<LoadUserProfile.ContactItem>();
        this.thirdPartyContactItems = new ArrayList<LoadUserProfile.ContactItem>();
        this.otherOffices = new ArrayList<LoadUserProfile.Office>();
        this.contactItems = new ArrayList<LoadUserProfile.ContactItem>();
        this.hasSecureChatSecurity = false;
        this.hasPatientChatSecurity = false;
        this.userHasChatTurnedOff = false;
        this.isFavorite = false;
        this.optInMembers = new ArrayList<LoadUserProfile.GroupMemberInformation>();
        this.providerPhotoInfo = null;
        this.memberMap = new HashMap<String, LoadUserProfile.GroupMemberInformation>();
        this.vaccinationSupervisingProviderName = "";
    }

    Date getPersonalNoteLastUpdate()
    {
        return this.personalNoteLastUpdate;
    }

    LoadUserProfile.Office getPrimaryOffice() {
        return this.primaryOffice;
    }

    ProviderPhotoInfo getProviderPhotoInfo() {
        return providerPhotoInfo;
    }

    String getProviderType() {
        return this.providerType;
    }

    String getId() {
        return this.id;
    }

    String getType() {
        return this.type;
    }

    ArrayList<LoadUserProfile.Office> getOtherOffices() {
        return this.otherOffices;
    }

    String getSpecialties() {
        return this.specialties;
    }

    ArrayList<LoadUserProfile.ContactItem> getThirdPartyContactItems()
    {
        return this.thirdPartyContactItems;
    }

    boolean isUserHasChatTurnedOff()
    {
        return this.userHasChatTurnedOff;
    }

    /**
     * Prefixes each opt-in member ID with "EMP;", e.g. ID 123 gives "EMP;123"; a null list gives
     * an empty result.
     */
    public ArrayList<String> getEmployeeKeys()
    {
        ArrayList<String> keys = new ArrayList<String>();

        if (this.optInMembers != null)
        for (LoadUserProfile.GroupMemberInformation employee: this.optInMembers)
        {
            keys.add("EMP;" + employee.getID());
        }
        return keys;
    }

    String getVaccinationSupervisingProviderName() {
        return vaccinationSupervisingProviderName;
    }

    /**
     * Checks only the raw main, third-party and office lists, not the derived contactItems, so an
     * office with no valid phone still counts as contact information.
     */
    boolean hasNoContactItems() {
        return
                (this.mainContactItems == null || this.mainContactItems.size() == 0)
                && (this.thirdPartyContactItems == null || this.thirdPartyContactItems.size() == 0)
                && (this.offices == null || this.offices.size() == 0);
    }

    boolean isGroup() {
        return ResultType.Group.equals(this.type);
    }

    /**
     * True when the group category is OptIn, or when the IncludesOptIn option is present and true;
     * a missing option counts as false.
     */
    boolean isOptedIn() {
        return GroupCategory.OptIn == this.getGroupCategory() || ((this.getMiscOption(MiscOptionKey.IncludesOptIn) != null)
                && this.getMiscOption(MiscOptionKey.IncludesOptIn));
    }

    /**
     * Returns false unless the profile is opt-in, then scans optInMembers linearly for an equal
     * ID.
     */
    boolean isOptedInMember(String employeeKey) {

        //confirm it's opt in first
        if(!this.isOptedIn()) {
            return false;
        }

        //null check
        if (StringUtilsKt.isEmptyString(employeeKey)) return false;
        if (this.optInMembers == null) return false;

        for(LoadUserProfile.GroupMemberInformation oi: this.optInMembers)
        {
            if (employeeKey.equals(oi.getID())) return true;
        }

        return false;
    }

    /**
     * Looks in opt-in members first, then non-opt-in, and accepts either flag, so a non-opt-in
     * entry with getIsOptedInMember set also counts.
     */
    public boolean isMemberOf(String key)
    {
        LoadUserProfile.GroupMemberInformation member = this.findMember(key);
        if (member == null) return false;
        return member.getUserIsMember() || member.getIsOptedInMember();
    }

    /**
     * Orders names by String.compareTo, which is case-sensitive, so uppercase initials sort before
     * lowercase ones.
     */
    private static class NameComparator implements Comparator<LoadUserProfile.GroupMemberInformation> {
        @Override
        public int compare(LoadUserProfile.GroupMemberInformation a, LoadUserProfile.GroupMemberInformation b) {
            return a.getName().compareTo(b.getName());
        }
    }

    /**
     * Replaces both members' reason lists with their union, treating a null list as empty. The
     * HashSet drops duplicates but does not keep the original order, and each member gets its own
     * new list instance.
     */
    private void mergeInclusionReasons(LoadUserProfile.GroupMemberInformation existingUser, LoadUserProfile.GroupMemberInformation newUser)
    {
        ArrayList<MemberType> existingReasonsSafe;
        ArrayList<MemberType> newReasons = existingUser.getGroupInclusionReasons();
        if (newReasons == null)
        {
            existingReasonsSafe = new ArrayList<MemberType>();
        }
        else
        {
            existingReasonsSafe = newReasons;
        }

        ArrayList<MemberType> newReasonsSafe;
        newReasons = newUser.getGroupInclusionReasons();
        if (newReasons == null)
        {
            newReasonsSafe = new ArrayList<MemberType>();
        }
        else
        {
            newReasonsSafe = newReasons;
        }

        HashSet<MemberType> reasonSet = new HashSet<MemberType>(existingReasonsSafe);
        reasonSet.addAll(newReasonsSafe);

        existingUser.setGroupInclusionReasons(new ArrayList<MemberType>(reasonSet));
        newUser.setGroupInclusionReasons(new ArrayList<MemberType>(reasonSet));
    }

    /**
     * Sorts both lists in place; the list objects stay the same, so callers holding
     * getOptInMembers see the new order.
     */
    private void sortMembers()
    {
        NameComparator nc = new NameComparator();
        if (this.optInMembers != null) Collections.sort(this.optInMembers, nc);
        if (this.nonOptInMembers != null) Collections.sort(this.nonOptInMembers, nc);
    }

    /**
     * Returns the first member with an equal ID, or null for a null ID, a null list or no match.
     */
    private LoadUserProfile.GroupMemberInformation findMemberIn(ArrayList<LoadUserProfile.GroupMemberInformation> members, String memberID)
    {
        if (memberID == null) return null;
        if (members == null) return null;

        LoadUserProfile.GroupMemberInformation match = null;
        for (LoadUserProfile.GroupMemberInformation member : members) {
            if (memberID.equals(member.getID())) {
                match = member;
                break;
            }
        }

        return match;
    }

    //store the availability of each opt in member
    private void updateMemberAvailability(EpicSettings settings)
    {
        // Writes each opt-in member's availability to storage keyed by member ID; non-opt-in
        // members are not stored.
        if (this.optInMembers == null) return;
        for (LoadUserProfile.GroupMemberInformation emp : this.optInMembers) {
            AvailabilityUtils.storeAvailability(emp.getID(), emp.getAvailabilityInfo(), settings);
        }
    }


    /**
     * Without a true IncludesOptIn option, every member becomes opt-in and is marked as a member.
     * When the option is true (legacyMode), each member's own flags decide. One with both flags
     * lands in both lists and ends with userIsMember false because the non-opt-in branch runs
     * second, and one with neither flag is dropped. A null input leaves both lists null.
     */
    private void splitMembers(ArrayList<LoadUserProfile.GroupMemberInformation> members)
    {
        if(members == null)
        {
            this.optInMembers = null;
            this.nonOptInMembers = null;
            return;
        }

        this.optInMembers = new ArrayList<LoadUserProfile.GroupMemberInformation>();
        this.nonOptInMembers = new ArrayList<LoadUserProfile.GroupMemberInformation>();

        Boolean includesOptIn = this.getMiscOption(MiscOptionKey.IncludesOptIn);
        boolean legacyMode = (includesOptIn != null) && includesOptIn;
        for (LoadUserProfile.GroupMemberInformation emp : members)
        {
            if (!legacyMode)
            {
                this.optInMembers.add(emp);
                emp.setUserIsMember(true);
            }
            else
            {
                if (emp.getIsOptedInMember()) {
                    this.optInMembers.add(emp);
                    emp.setUserIsMember(true);
                }

                if (emp.getIsNonOptInMember()) {
                    this.nonOptInMembers.add(emp);
                    emp.setUserIsMember(false);
                }
            }
        }
    }

    /**
     * Copies each valid Phone item from the main list with an empty label; Pager, Email and FDI
     * items are skipped. Copying keeps the response's items from being relabelled.
     */
    private void addMainContactItems() {
        if (this.getMainContactItems() == null) return;

        for (LoadUserProfile.ContactItem mci : this.getMainContactItems()) {
            if (mci.getIsValid() && ContactHelper.isPhone(mci.getContactType())) {

                LoadUserProfile.ContactItem item = this.copyContactItem(mci);
                item.setLabel("");
                contactItems.add(item);
            }
        }
    }

    /**
     * Assigns the primary office and collects the rest into otherOffices, which update has just
     * reset. The last office flagged primary wins, and a previous value stays if none is flagged.
     * Each valid phone item of every office is copied and labelled with its practice name, or
     * "Office" when that is blank.
     */
    private void addOfficeContactItems() {
        if (this.getOffices() == null) return;

        for (LoadUserProfile.Office no : this.getOffices()) {
            //Grab primary office(s)
            if (no.getIsPrimary()) {
                primaryOffice = no;
            } else {
                otherOffices.add(no);
            }

            for (LoadUserProfile.ContactItem oci : no.getContactItems()) {
                if (oci.getIsValid() && ContactHelper.isPhone(oci.getContactType())) {

                    LoadUserProfile.ContactItem item = this.copyContactItem(oci);
                    String ln = no.getPracticeName();
                    if (StringUtilsKt.isBlankText(ln, true)) {
                        ln = "Office";
                    }
                    item.setLabel(ln);
                    contactItems.add(item);
                }
            }
        }
    }

    /**
     * Marks the member as not a member, records it in memberMap, removes the first opt-in entry
     * with the same ID and re-sorts; nonOptInMembers is not changed. Null entries and entries with
     * empty IDs are skipped.
     */
    public void removeOptInMember(LoadUserProfile.GroupMemberInformation removeMember)
    {
        if (removeMember == null) return;

        //null check
        if (StringUtilsKt.isEmptyString(removeMember.getID())) return;

        removeMember.setUserIsMember(false);
        this.memberMap.put(removeMember.getID(), removeMember);


        for(int i = 0; this.optInMembers != null && i < this.optInMembers.size(); i++)
        {
            LoadUserProfile.GroupMemberInformation groupMember = this.optInMembers.get(i);

            if(groupMember != null)
            {
                if (StringUtilsKt.isEmptyString(groupMember.getID())) continue;

                if(removeMember.getID().equals(groupMember.getID()))
                {
                    // Only one matching entry is removed, and stopping here avoids continuing with
                    // indexes that have shifted after the removal.
                    this.optInMembers.remove(i);
                    break;
                }
            }
        }

        this.sortMembers();
    }

    /**
     * Field-by-field copy, so setLabel on the result leaves the source item untouched; only value,
     * type, validity, label and link are carried over.
     */
    private LoadUserProfile.ContactItem copyContactItem(LoadUserProfile.ContactItem inputContactItem) {
        LoadUserProfile.ContactItem returnContactItem = new LoadUserProfile.ContactItem();
        returnContactItem.setValue(inputContactItem.getValue());
        returnContactItem.setContactType(inputContactItem.getContactType());
        returnContactItem.setIsValid(inputContactItem.getIsValid());
        returnContactItem.setLabel(inputContactItem.getLabel());
        returnContactItem.setLink(inputContactItem.getLink());
        return returnContactItem;
    }

    private LoadUserProfile.GroupMemberInformation findMember(String userKey)
    {
        if (userKey == null) return null;

        if (this.optInMembers != null)
        for (LoadUserProfile.GroupMemberInformation user: this.optInMembers)
        {
            if (userKey.equals(user.getID())) return user;
        }

        if (this.nonOptInMembers != null)
        for (LoadUserProfile.GroupMemberInformation nonOptInUser: this.nonOptInMembers)
        {
            if (userKey.equals(nonOptInUser.getID())) return nonOptInUser;
        }

        return null;
    }

    /**
     * Availability is stored under this profile's id through AvailabilityUtils rather than on the
     * object.
     */
    void setAvailability(AvailabilityInfo availabilityInfo, EpicSettings settings) {
        AvailabilityUtils.storeAvailability(this.id, availabilityInfo, settings);
    }

    void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }

    void setPersonalNote(String personalNote)
    {
        this.personalNote = personalNote;
    }

    void setPersonalNoteLastUpdate(Date lastUpdate)
    {
        this.personalNoteLastUpdate = lastUpdate;
    }

    boolean shouldShowInChat() {
        //bail here, user is not allowed to use secure chat
        if(!this.hasSecureChatSecurity()) {
            return false;
        }

        //there is not chat deep link, we can't use chat to communicate
        if(StringUtilsKt.isBlankText(this.getChatDeepLinkUri(), true)) {
            return false;
        }

        //if dont show is found and its true, dont show in chat. if its missing or false, show in chat
        Boolean dontShowMisc = this.getMiscOption(MiscOptionKey.DontShowInChat);
        return !(dontShowMisc != null && dontShowMisc);
    }

    /**
     * Sum of both list sizes, so a member present in both lists is counted twice.
     */
    int getMemberCount() {
        int count = 0;
        if(this.getOptInMembers() != null) {
            count += this.getOptInMembers().size();
        }
        if(this.getNonOptInMembers() != null) {
            count += this.getNonOptInMembers().size();
        }
        return count;
    }

    //need to add to both the map and list
    public void addOptInMember(LoadUserProfile.GroupMemberInformation newMember)
    {
        // Ignores null members and empty IDs. If the ID is already among non-opt-in members, both
        // objects receive the union of their inclusion reasons, but the old entry stays in
        // nonOptInMembers. The new member is appended without a duplicate check or re-sort, and
        // memberMap replaces any earlier entry for that ID.
        if (newMember == null) return;

        //null check
        if (StringUtilsKt.isEmptyString(newMember.getID())) return;

        //check if this is already in non opt because then you just have to merge reasons
        LoadUserProfile.GroupMemberInformation existingMember = this.findMemberIn(this.nonOptInMembers, newMember.getID());
        if (existingMember != null)
        {
            this.mergeInclusionReasons(existingMember, newMember);
        }

        //add member to list and map
        if (this.optInMembers == null) this.optInMembers = new ArrayList<LoadUserProfile.GroupMemberInformation>();
        this.optInMembers.add(newMember); //list
        this.memberMap.put(newMember.getID(), newMember); // map
    }

    /**
     * Order matters here: miscOptions must be assigned before splitMembers, which reads
     * IncludesOptIn, and otherOffices must be reset before addOfficeContactItems refills it.
     */
    public void update(LoadUserProfile.Response profile, EpicSettings settings) {
        this.name = profile.getName();
        this.providerType = profile.getProviderType();
        this.specialties = profile.getSpecialties();
        this.differentiators = profile.getDifferentiators();
        this.initials = profile.getInitials();
        this.personalNote = profile.getPersonalNote();
        this.personalNoteLastUpdate = profile.getPersonalNoteLastUpdateInstant();
        this.colorKey = profile.getColorKey();
        this.hasSecureChatSecurity = profile.getHasSecureChatSecurity();
        this.hasPatientChatSecurity = profile.getHasPatientChatSecurity();
        this.userHasChatTurnedOff = profile.getUserHasChatTurnedOff();
        this.chatDeepLinkUri = profile.getChatDeepLinkUri();
        this.isFavorite = profile.getIsFavorite();
        this.autoForwardInfo = profile.getAutoForwardInfo();
        profile.getHasPhoto();
        this.otherOffices = new ArrayList<LoadUserProfile.Office>();
        this.providerPhotoInfo = profile.getProviderPhotoInfo();
        this.groupCategory = profile.getGroupType();
        this.groupIcon = profile.getGroupIcon();
        // An absent supervising provider gives an empty name rather than null.
        this.vaccinationSupervisingProviderName = profile.getVaccinationSupervisingProvider() != null ? profile.getVaccinationSupervisingProvider().getDisplayName() : "";
        this.miscOptions = profile.getMiscOptions();

        this.setAvailability(profile.getAvailabilityInfo(), settings);

        this.splitMembers(profile.getMembers());

        // Offices and the two contact lists are replaced only when the response supplies them. A
        // null list keeps the previous contents, and the derived contactItems are rebuilt from
        // those.
        if (profile.getOffices() != null) {
            this.offices = new ArrayList<LoadUserProfile.Office>(profile.getOffices());
        }
        if (profile.getMainContactItems() != null) {
            this.mainContactItems = new ArrayList<LoadUserProfile.ContactItem>(profile.getMainContactItems());
        }
        if (profile.getThirdPartyContactItems() != null) {
            this.thirdPartyContactItems = new ArrayList<LoadUserProfile.ContactItem>(profile.getThirdPartyContactItems());
        }
        // Always rebuilt from scratch: main phone items first, then office phone items in office
        // order.
        this.contactItems = new ArrayList<LoadUserProfile.ContactItem>();

        this.addMainContactItems();
        this.addOfficeContactItems();

        if (this.optInMembers != null && this.optInMembers.size() > 0) {
            this.sortMembers();
        }
        // Per-member availability is written only for group profiles.
        if (this.isGroup()) {
            this.updateMemberAvailability(settings);
        }
    }

    /**
     * Shallow copy: the returned list can be changed freely, but its items are shared with this
     * profile.
     */
    ArrayList<LoadUserProfile.ContactItem> getContactItemsCopy() {
        return new ArrayList<LoadUserProfile.ContactItem>(this.contactItems);
    }


    LoadUserProfile.AutoForwardInfo getAutoForwardInfo()
    {
        return autoForwardInfo;
    }

    AvailabilityInfo getAvailabilityInfo(EpicSettings settings) {
        // Only profiles of type "EMP" have stored availability; all others return null.
        if (!"EMP".equals(this.type)) return null;
        return AvailabilityUtils.getAvailability(this.id, settings);
    }

    /**
     * Get the users in a group as summaries (no full profiles)
     * @return A list of light-weight profiles
     */
    public ArrayList<LoadUserProfile.GroupMemberInformation> getMemberSummaries() {
        // Builds new summaries that carry only the membership flag, colour key and ID from
        // memberMap, in HashMap order. Members never passed to addOptInMember or removeOptInMember
        // are absent.
        ArrayList<LoadUserProfile.GroupMemberInformation> items = new ArrayList<LoadUserProfile.GroupMemberInformation>();
        for(LoadUserProfile.GroupMemberInformation i : this.memberMap.values()) {
            LoadUserProfile.GroupMemberInformation item = new LoadUserProfile.GroupMemberInformation();
            item.setUserIsMember(i.getUserIsMember());
            item.setColorKey(i.getColorKey());
            item.setID(i.getID());
            items.add(item);
        }

        return items;
    }



    String getChatDeepLinkUri() {
        return this.chatDeepLinkUri;
    }

    String getColorKey() {
        return this.colorKey;
    }

    public String getDifferentiators() {
        return this.differentiators;
    }

    public String getGroupIcon()
    {
        // Without an explicit icon name, the category's value string is used, which is the value
        // of GroupCategory.Unknown when no category was set.
        if (StringUtilsKt.isEmptyString(groupIcon)) return this.getGroupCategory().getValue();
        return this.groupIcon;
    }

    GroupCategory getGroupCategory() {
        // Converts the stored GenericCategory to a GroupCategory by matching value through
        // EnumUtil, falling back to Unknown for an unmatched value.
        if (groupCategory == null) return GroupCategory.Unknown;
        return EnumUtil.findByValueOrDefault(GroupCategory.class, this.groupCategory.getValue(), GroupCategory.Unknown);
    }

    boolean hasPatientChatSecurity() {
        return this.hasPatientChatSecurity;
    }

    boolean hasSecureChatSecurity() {
        return this.hasSecureChatSecurity;
    }

    public String getInitials() {
        return this.initials;
    }

    boolean isFavorite() {
        return this.isFavorite;
    }

    ArrayList<LoadUserProfile.ContactItem> getMainContactItems() {
        return this.mainContactItems;
    }

    String getChatButtonLabel(Context context) {
        String label = null;

        if (this.isOptedIn())
        {
            label = context.getString(StringIds.chatButtonOptedInLabel);
        }
        else
        {
            label = context.getString(StringIds.chatButtonLabel);
        }
        return label;
    }

    ArrayList<LoadUserProfile.GroupMemberInformation> getOptInMembers() {
        return optInMembers;
    }

    /**
     * Returns null for a null key, a missing options map or an absent key, so callers test for
     * null before unboxing; a present key returns its stored Boolean.
     */
    Boolean getMiscOption(MiscOptionKey key) {
        if(null == key) {
            return null;
        }

        if(this.miscOptions == null) {
            return null;
        }

        if(this.miscOptions.containsKey(key.getValue()) == false) {
            return null;
        }

        return this.miscOptions.get(key.getValue());
    }

    public String getName()
    {
        return name;
    }

    ArrayList<LoadUserProfile.Office> getOffices() {
        return offices;
    }

    String getFallbackLabel(Context context) {
        return context.getString(StringIds.fallbackLabel);
    }

    ArrayList<LoadUserProfile.GroupMemberInformation> getNonOptInMembers() {
        return nonOptInMembers;
    }

    String getPersonalNote()
    {
        return personalNote;
    }
}
