/*
 * Snapshot of one chat participant for display and ordering. The constructor copies the ChatUser's
 * fields, takes the read time from an optional MessageReadHistory and, for keys with the EMP
 * prefix, looks up availability through AvailabilityUtils. compareTo sorts by isEmployee, then by
 * whether availability exists, then by availability status, and falls back to the newest read
 * timestamp. ParticipantListActivity stores instances with putSerializable, so their fields travel
 * with its saved state.
 */
package com.brivitra.clinical.securechat.conversationdetails;

import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.securechat.services.LoadReadInformation.MessageReadHistory;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.core.GenericCategory;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.command.LoadUserProfile.AutoForwardInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ConversationParticipant implements Serializable, Comparable<ConversationParticipant> {
    public ChatUser chatUser;
    private String key;
    private String name;
    private String initials;
    private String relationshipToPatient;
    private String specialty;
    private String desc;
    private String differentiators;
    private String role;
    /**
     * Holds the same value as key; both come from chatUser.getKey().
     */
    private String userKey;
    private ArrayList<String> groupKeys;
    private GenericCategory groupType;
    private String isActive;
    private AutoForwardInfo autoForwardInfo;
    /**
     * Read time from the MessageReadHistory; stays null when no history is given, which sorts the
     * participant after timestamped ones and makes a row show the no-timestamp text.
     */
    private Date timestamp;
    /**
     * Set only for keys with the EMP prefix; null otherwise, which puts the participant after
     * those that have availability.
     */
    private AvailabilityInfo availability;
    private ProviderPhotoInfo photoInfo;

    public ConversationParticipant(ChatUser chatUser, MessageReadHistory history, EpicSettings settings) {
        this.chatUser = chatUser;
        this.name = chatUser.getName();
        this.key = chatUser.getKey();
        this.initials = chatUser.getInitials();
        this.relationshipToPatient = chatUser.getRelationshipToPatient();
        this.specialty = chatUser.getSpecialty();
        this.differentiators = chatUser.getDifferentiators();
        this.role = chatUser.getRole();
        this.userKey = chatUser.getKey();
        this.isActive = chatUser.getIsActive();
        this.autoForwardInfo = chatUser.getAutoForwardInfo();
        this.groupKeys = chatUser.getGroupKeys();
        this.desc = chatUser.getDescription();
        this.photoInfo = chatUser.getProviderPhotoInfo();
        this.groupType = chatUser.getGroupType();
        // The result of this comparison is not used
        if (SecureChatKeys.isEmployeeKey(key)) {
            String emp = SecureChatKeys.getIdPart(key);
            if (emp.equals(settings.getUserID())) {
            }
        }

        // A null history leaves timestamp null.
        if (history != null) {
            boolean read = history.getMessageRead();
            this.timestamp = history.getTimeStamp();
        }

        // Availability is looked up by the id part of the key against the given settings.
        if ("EMP".equals(SecureChatKeys.getPrefixIfValid(chatUser.getKey()))) {
            this.availability = AvailabilityUtils.getAvailabilityInfo(SecureChatKeys.getIdPart(chatUser.getKey()), settings);
        }

    }

    /**
     * Precondition: both participants have non-null availability, and compareTo only calls this in
     * that case. A null status sorts after a non-null one, equal statuses (including both null)
     * fall back to compareTimestamps, and different statuses order by ascending getValue().
     */
    private int compareAvailability(ConversationParticipant otherParticipant) {
        AvailabilityStatus avail1 = this.getAvailability().getAvailabilityStatus();
        AvailabilityStatus avail2 = otherParticipant.getAvailability().getAvailabilityStatus();
        if (avail1 == null && avail2 != null) {
            return 1;
        } else if (avail1 != null && avail2 == null) {
            return -1;
        } else if (avail1 == null && avail2 == null) {
            return this.compareTimestamps(otherParticipant);
        } else {
            return avail1 == avail2 ? this.compareTimestamps(otherParticipant) : avail1.getValue().compareTo(avail2.getValue());
        }
    }

    // Newest first; participants without a timestamp go last
    private int compareTimestamps(ConversationParticipant otherParticipant) {
        if (timestamp == null) {
            return otherParticipant.getTimestamp() == null ? 0 : 1;
        } else if (otherParticipant.getTimestamp() == null) {
            return -1;
        } else {
            // Date.compareTo gives -1, 0 or 1, so negating cannot overflow; 10:00 against 09:00
            // gives 1, negated to -1, so 10:00 sorts first.
            return timestamp.compareTo(otherParticipant.getTimestamp()) * -1;
        }
    }

    public String getSpecialty(){
        return specialty;
    }

    public Date getTimestamp(){
        return timestamp;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * True exactly when SecureChatKeys.isWprKey accepts the key.
     */
    @RecordProperty(local = true)
    public boolean isEmployee() {
        return SecureChatKeys.isWprKey(this.key);
    }

    /**
     * Only name can change after construction; key and the other copied fields keep their ChatUser
     * values.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null other sorts after this. Participants whose isEmployee is true come first, then those
     * with availability, then by availability status, then by newest timestamp. For two employees
     * where only one has availability, that one sorts first whatever the timestamps.
     */
    @Override
    public int compareTo(ConversationParticipant o) {
        if (o == null) {
            return -1;
        } else if (!this.isEmployee() && o.isEmployee()) {
            return 1;
        } else if (this.isEmployee() && !o.isEmployee()) {
            return -1;
        } else if (this.getAvailability() == null && o.getAvailability() != null) {
            return 1;
        } else if (this.getAvailability() != null && o.getAvailability() == null) {
            return -1;
        } else {
            return this.getAvailability() == null && o.getAvailability() == null ? this.compareTimestamps(o) : this.compareAvailability(o);
        }
    }

    public String getIsActive() {
        return this.isActive;
    }

    public AutoForwardInfo getAutoForwardInfo() {
        return this.autoForwardInfo;
    }

    public AvailabilityInfo getAvailability() {
        return this.availability;
    }

    public ChatUser getChatUser() {
        return this.chatUser;
    }

    public String getUserKey() {
        return this.userKey;
    }

    public String getDescription() {
        return this.desc;
    }

    public String getDifferentiators() {
        return this.differentiators;
    }

    public ArrayList<String> getGroupKeys() {
        return this.groupKeys;
    }

    public GenericCategory getGroupType() {
        return this.groupType;
    }

    public String getInitials() {
        return this.initials;
    }

    public String getName() {
        return this.name;
    }

    public String getRelationshipToPatient() {
        return this.relationshipToPatient;
    }

    public ProviderPhotoInfo getPhotoInfo() {
        return this.photoInfo;
    }

    public String getRole() {
        return this.role;
    }
}
