package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.communication.serialization.RecordProperty;
import com.brivitra.haiku.android.availability.command.ChatUser;

import java.io.Serializable;
import java.util.HashMap;

/// <summary>
/// An object representing the results of a secure chat search.
/// </summary>
@RecordClass(name = "Epic.Mobile.SecureChat.SearchResult")
public final class ChatSearchResult implements Serializable
{
    /**
     * Two results are equal when their chat users are equal, and every other field is ignored,
     * including group, status and the favorite flag. Results for the same user in different groups
     * therefore compare equal, and a set keyed on them keeps only one.
     */
    @Override
    public boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }

        // Checked before the cast so that comparing a result with itself returns true without
        // reading _chatUser at all.
        if (other == this)
        {
            return true;
        }

        // The class is final, so this check admits only ChatSearchResult itself and the comparison
        // stays symmetric.
        if (! (other instanceof ChatSearchResult))
        {
            return false;
        }

        ChatSearchResult otherResult = (ChatSearchResult) other;
        // Precondition: this result's _chatUser has been set, because the call is made on it
        // directly.
        return _chatUser.equals(otherResult._chatUser);
    }

    /// <summary>
    /// Gets the message that the user has set in their secure chat preferences explaining why chat is off when they're logged into another chat profile.
    /// </summary>
    /// <value>
    /// The message that the user has set in their secure chat preferences explaining why chat is off when they're logged into another chat profile.
    /// </value>
    public String getChatOffMessage()
    {
        return _chatOffMessage;
    }

    /// <summary>
    /// Gets information about which chat groups the user is a member of and whether they're online.
    /// </summary>
    /// <value>
    /// Information about which chat groups the user is a member of and whether they're online.
    /// </value>
    public ChatUser getChatUser()
    {
        return _chatUser;
    }

    /// <summary>
    /// Gets the group that the user is a member of.
    /// </summary>
    /// <value>
    /// The group that the user is a member of.
    /// </value>
    public String getGroup()
    {
        return _group;
    }

    /// <summary>
    /// Gets the description of the group that the user is a member of.
    /// </summary>
    /// <value>
    /// The description of the group that the user is a member of.
    /// </value>
    public String getGroupDescription()
    {
        return _groupDescription;
    }

    /// <summary>
    /// Gets a value indicating whether the user has hyperspace chat access.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user has hyperspace chat access.
    /// </value>
    public boolean getHasHyperspaceChatAccess()
    {
        return _hasHyperspaceChatAccess;
    }

    /// <summary>
    /// Gets a value indicating whether the user has recently logged into chat on the mobile app.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user has recently logged into chat on the mobile app.
    /// </value>
    public boolean getHasLoggedIntoMobileRecently()
    {
        return _hasLoggedIntoMobileRecently;
    }

    /// <summary>
    /// Gets a value indicating whether the user is in any groups.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user is in any groups.
    /// </value>
    public boolean getHasMembers()
    {
        return _hasMembers;
    }

    /// <summary>
    /// Gets a value indicating whether the user has secure chat patient security.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user has secure chat patient security.
    /// </value>
    public boolean getHasSecureChatPatientSecurity()
    {
        return _hasSecureChatPatientSecurity;
    }

    /// <summary>
    /// Gets a value indicating whether the user has secure chat security.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user has secure chat security.
    /// </value>
    public boolean getHasSecureChatSecurity()
    {
        return _hasSecureChatSecurity;
    }

    /// <summary>
    /// Gets a value indicating whether the user has turned off secure chat.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user has turned off secure chat.
    /// </value>
    public boolean getHasTurnedOffChat()
    {
        return _hasTurnedOffChat;
    }

    /// <summary>
    /// Gets a value indicating whether the result is a favorite.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the result is a favorite.
    /// </value>
    public boolean getIsFavorite()
    {
        return _isFavorite;
    }

    /// <summary>
    /// Gets a value indicating whether the user is not in the Patient Location provider ID list.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the user is not in the Patient Location provider ID list.
    /// </value>
    public boolean getIsNotLocal()
    {
        return _isNotLocal;
    }

    /// <summary>
    /// Gets a value indicating whether the recipient lacks bedside security on the patient.
    /// </summary>
    /// <value>
    /// <c>true</c> iff the recipient lacks bedside security on the patient.
    /// </value>
    public boolean getLacksBedsideSecurity()
    {
        return _lacksBedsideSecurity;
    }

    /// <summary>
    /// Gets miscellaneous flags pertaining to other properties (sender secure chat security, etc.)
    /// </summary>
    /// <value>
    /// Miscellaneous flags pertaining to other properties
    /// </value>
    public HashMap<String, Boolean> getMiscOptions()
    {
        // Returns the stored map itself, not a copy, so edits made through it change this result.
        // An absent key makes get return null, and unboxing that straight into a boolean throws
        // NullPointerException.
        return _miscOptions;
    }

    /// <summary>
    /// Gets a value indicating whether this user has no care team role for this patient.
    /// </summary>
    /// <value>
    /// <c>true</c> iff this user has no care team role for this patient.
    /// </value>
    public boolean getNotOnTrtTeam()
    {
        return _notOnTrtTeam;
    }

    /// <summary>
    /// Gets the text describing the chat status of the user for this patient.
    /// </summary>
    /// <value>
    /// The text describing the chat status of the user for this patient.
    /// </value>
    public String getStatusString()
    {
        return _statusString;
    }

    /// <summary>
    /// Gets a number that indicates the chat status of the user for this patient.
    /// </summary>
    /// <value>The number that indicates the chat status of the user for this patient.</value>
    /// <remarks>
    /// 0 - Released, 1 - Storm, unscheduled mode, 2 - Hurricane, scheduled mode
    /// </remarks>
    public int getStatusType()
    {
        // Reads 0 when never set, which the remarks list as Released.
        return _statusType;
    }

    /// <summary>
    /// Gets the text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </summary>
    /// <value>
    /// The text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </value>
    @RecordProperty(local = true)
    public String getUserNotLocalText()
    {
        // Only this text and the first-in-group flag are marked local = true, on both getter and
        // setter. SearchUsers.Response holds a text of the same name without that mark.
        return _userNotLocalText;
    }

    @Override
    public int hashCode()
    {
        // The hash follows equals and uses only the chat user. Replacing the chat user after the
        // result has gone into a HashSet or become a HashMap key leaves it in the wrong bucket, so
        // later lookups miss it.
        return _chatUser.hashCode();
    }

    /// <summary>
    /// Gets a value indicating whether this result is the first result in its group.
    /// </summary>
    /// <value>Whether this result is the first result in its group.</value>
    @RecordProperty(local = true)
    public boolean isFirstInGroup()
    {
        return _isFirstInGroup;
    }

    /// <summary>
    /// Sets the message that the user has set in their secure chat preferences explaining why chat is off when they're logged into another chat profile.
    /// </summary>
    /// <param name="value">
    /// The message that the user has set in their secure chat preferences explaining why chat is off when they're logged into another chat profile.
    /// </param>
    public void setChatOffMessage(String value)
    {
        _chatOffMessage = value;
    }

    /// <summary>
    /// Sets information about which chat groups the user is a member of and whether they're online.
    /// </summary>
    /// <param name="value">
    /// Information about which chat groups the user is a member of and whether they're online.
    /// </param>
    public void setChatUser(ChatUser value)
    {
        // This also changes the identity that equals and hashCode use, so do not call it while the
        // result sits in a hashed collection.
        _chatUser = value;
    }

    /// <summary>
    /// Sets the group that the user is a member of.
    /// </summary>
    /// <param name="value">
    /// The group that the user is a member of.
    /// </param>
    public void setGroup(String value)
    {
        _group = value;
    }

    /// <summary>
    /// Sets the description of the group that the user is a member of.
    /// </summary>
    /// <param name="value">
    /// The description of the group that the user is a member of.
    /// </param>
    public void setGroupDescription(String value)
    {
        _groupDescription = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user has hyperspace chat access.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user has hyperspace chat access.
    /// </param>
    public void setHasHyperspaceChatAccess(boolean value)
    {
        _hasHyperspaceChatAccess = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user has recently logged into chat on the mobile app.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user has recently logged into chat on the mobile app.
    /// </param>
    public void setHasLoggedIntoMobileRecently(boolean value)
    {
        _hasLoggedIntoMobileRecently = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user is in any groups.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user is in any groups.
    /// </param>
    public void setHasMembers(boolean value)
    {
        _hasMembers = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user has secure chat patient security.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user has secure chat patient security.
    /// </param>
    public void setHasSecureChatPatientSecurity(boolean value)
    {
        _hasSecureChatPatientSecurity = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user has secure chat security.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user has secure chat security.
    /// </param>
    public void setHasSecureChatSecurity(boolean value)
    {
        _hasSecureChatSecurity = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user has turned off secure chat.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user has turned off secure chat.
    /// </param>
    public void setHasTurnedOffChat(boolean value)
    {
        _hasTurnedOffChat = value;
    }

    /// <summary>
    /// Sets a value indicating whether the result is a favorite.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the result is a favorite.
    /// </param>
    public void setIsFavorite(boolean value)
    {
        _isFavorite = value;
    }

    /// <summary>
    /// Sets a value indicating whether this result is the first result in its group.
    /// </summary>
    /// <param name="value">
    /// Whether this result is the first result in its group.
    /// </param>
    @RecordProperty(local = true)
    public void setIsFirstInGroup(boolean value)
    {
        _isFirstInGroup = value;
    }

    /// <summary>
    /// Sets a value indicating whether the user is not in the Patient Location provider ID list.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the user is not in the Patient Location provider ID list.
    /// </param>
    public void setIsNotLocal(boolean value)
    {
        _isNotLocal = value;
    }

    /// <summary>
    /// Sets a value indicating whether the recipient lacks bedside security on the patient.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff the recipient lacks bedside security on the patient.
    /// </param>
    public void setLacksBedsideSecurity(boolean value)
    {
        _lacksBedsideSecurity = value;
    }

    /// <summary>
    /// Sets miscellaneous flags pertaining to other properties (sender secure chat security, etc.)
    /// </summary>
    /// <param name="value">
    /// Miscellaneous flags pertaining to other properties
    /// </param>
    public void setMiscOptions(HashMap<String, Boolean> value)
    {
        // Stores the caller's map without copying, so the caller and this result share it
        // afterwards. Null is stored as given.
        _miscOptions = value;
    }

    /// <summary>
    /// Sets a value indicating whether this user has no care team role for this patient.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> iff this user has no care team role for this patient.
    /// </param>
    public void setNotOnTrtTeam(boolean value)
    {
        _notOnTrtTeam = value;
    }

    /// <summary>
    /// Sets the text describing the chat status of the user for this patient.
    /// </summary>
    /// <param name="value">
    /// The text describing the chat status of the user for this patient.
    /// </param>
    public void setStatusString(String value)
    {
        _statusString = value;
    }

    /// <summary>
    /// Sets a number that indicates the chat status of the user for this patient.
    /// </summary>
    /// <param name="value">
    /// The number that indicates the chat status of the user for this patient.
    /// </param>
    /// <remarks>
    /// 0 - Released, 1 - Storm, unscheduled mode, 2 - Hurricane, scheduled mode
    /// </remarks>
    public void setStatusType(int value)
    {
        // There is no range check, so any int is stored, not only the 0 to 2 listed in the
        // remarks.
        _statusType = value;
    }

    /// <summary>
    /// Sets the text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </summary>
    /// <param name="value">
    /// The text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </param>
    @RecordProperty(local = true)
    public void setUserNotLocalText(String value)
    {
        _userNotLocalText = value;
    }

    /**
     * Fields start at Java defaults: the strings, the chat user and the option map are null, every
     * flag is false, and the status type is 0.
     */
    private String _chatOffMessage;
    private ChatUser _chatUser;
    private String _group;
    private String _groupDescription;
    private boolean _hasHyperspaceChatAccess;
    private boolean _hasLoggedIntoMobileRecently;
    private boolean _hasMembers;
    private boolean _hasSecureChatPatientSecurity;
    private boolean _hasSecureChatSecurity;
    private boolean _hasTurnedOffChat;
    private boolean _isFavorite;
    private boolean _isFirstInGroup;
    private boolean _isNotLocal;
    private boolean _lacksBedsideSecurity;
    private HashMap<String, Boolean> _miscOptions;
    private boolean _notOnTrtTeam;
    private String _statusString;
    private int _statusType;
    private String _userNotLocalText;
}
