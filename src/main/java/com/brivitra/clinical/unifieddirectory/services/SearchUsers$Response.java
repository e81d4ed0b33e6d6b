package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;

import java.io.Serializable;
import java.util.ArrayList;

/// <summary>
/// An object representing the results of searching users.
/// </summary>
@RecordClass(name = "Epic.Mobile.UnifiedDirectory.SearchUsers.Response")
public final class SearchUsers$Response implements Serializable
{
    /// <summary>
    /// Gets the groups of user(s).
    /// </summary>
    /// <value>The groups of user(s).</value>
    public ArrayList<SearchGroup> getGroups()
    {
        // Starts as an empty list, so a response whose groups were never set yields no groups
        // rather than null. setGroups can still replace it with null.
        return _groups;
    }

    /// <summary>
    /// Gets a value indicating whether there is more data to show.
    /// </summary>
    /// <value><c>true</c> if there is more data to show; otherwise, <c>false</c>.</value>
    public boolean getIsDataRemaining()
    {
        // Defaults to false, so a response that never sets it reads as having no more data.
        return _isDataRemaining;
    }

    /// <summary>
    /// Gets a value indicating whether the group supports image messaging.
    /// </summary>
    /// <value><c>true</c> if the group supports image messaging; otherwise, <c>false</c>.</value>
    public boolean getIsImageMessagingEnabled()
    {
        return _isImageMessagingEnabled;
    }

    /// <summary>
    /// Gets a value indicating whether we should enable the send photo button in conversation when viewing existing photos.
    /// </summary>
    /// <value>
    /// <c>true</c> if we should enable the send photo button in conversation when viewing existing photos; otherwise,
    /// <c>false</c>.
    /// </value>
    public boolean getIsSendExistingImagesEnabled()
    {
        return _isSendExistingImagesEnabled;
    }

    /// <summary>
    /// Gets the current user's info.
    /// </summary>
    /// <value>
    /// The current user's info.
    /// </value>
    public MyProfileInfo getMyProfileInfo()
    {
        // Null until set, because no default profile is created.
        return _myProfileInfo;
    }

    /// <summary>
    /// Gets the offset.
    /// </summary>
    /// <value>The offset.</value>
    public int getOffset()
    {
        // Defaults to 0 when never set.
        return _offset;
    }

    /// <summary>
    /// Gets the text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </summary>
    /// <value>
    /// The text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </value>
    public String getUserNotLocalText()
    {
        // Same name and meaning as the text on ChatSearchResult, but here there is one per
        // response rather than one per result, and it is not marked local.
        return _userNotLocalText;
    }

    /// <summary>
    /// Gets the warning (Post message).
    /// </summary>
    /// <value>The warning (Post message).</value>
    public String getWarning()
    {
        return _warning;
    }

    /// <summary>
    /// Sets the groups of user(s).
    /// </summary>
    /// <param name="value">The value.</param>
    public void setGroups(ArrayList<SearchGroup> value)
    {
        _groups = value;
    }

    /// <summary>
    /// Sets a value indicating whether there is more data to show.
    /// </summary>
    /// <param name="value"><c>true</c> if there is more data to show; otherwise, <c>false</c>.</param>
    public void setIsDataRemaining(boolean value)
    {
        _isDataRemaining = value;
    }

    /// <summary>
    /// Sets a value indicating whether the group supports image messaging.
    /// </summary>
    /// <param name="value"><c>true</c> if the group supports image messaging; otherwise, <c>false</c>.</param>
    public void setIsImageMessagingEnabled(boolean value)
    {
        _isImageMessagingEnabled = value;
    }

    /// <summary>
    /// Sets a value indicating whether we should enable the send photo button in conversation when viewing existing photos.
    /// </summary>
    /// <param name="value">
    /// <c>true</c> if we should enable the send photo button in conversation when viewing existing photos; otherwise, <c>false</c>.
    /// </param>
    public void setIsSendExistingImagesEnabled(boolean value)
    {
        _isSendExistingImagesEnabled = value;
    }

    /// <summary>
    /// Sets the current user's info.
    /// </summary>
    /// <param name="value">
    /// The current user's info.
    /// </param>
    public void setMyProfileInfo(MyProfileInfo value)
    {
        _myProfileInfo = value;
    }

    /// <summary>
    /// Sets the offset.
    /// </summary>
    /// <param name="value">The offset.</param>
    public void setOffset(int value)
    {
        _offset = value;
    }

    /// <summary>
    /// Sets the text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </summary>
    /// <param name="value">
    /// The text to display to indicate that the user is not in the Patient Location provider ID list.
    /// </param>
    public void setUserNotLocalText(String value)
    {
        _userNotLocalText = value;
    }

    /// <summary>
    /// Sets the warning (Post message).
    /// </summary>
    /// <param name="value">The warning (Post message).</param>
    public void setWarning(String value)
    {
        _warning = value;
    }

    /**
     * Only the group list is created up front. The profile, the texts and the warning start null,
     * the flags false and the offset 0.
     */
    private ArrayList<SearchGroup> _groups = new ArrayList<SearchGroup>();
    private boolean _isDataRemaining;
    private boolean _isImageMessagingEnabled;
    private boolean _isSendExistingImagesEnabled;
    private MyProfileInfo _myProfileInfo;
    private int _offset;
    private String _userNotLocalText;
    private String _warning;
}
