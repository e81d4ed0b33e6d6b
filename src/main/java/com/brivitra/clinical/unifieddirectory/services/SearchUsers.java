package com.brivitra.clinical.unifieddirectory.services;

import com.brivitra.communication.serialization.RecordClass;
import com.brivitra.haiku.android.profile.command.MyProfileInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Transport records of the SearchUsers command.
 */
public final class SearchUsers {
    /// <summary>
    /// An object representing the request to search users.
    /// </summary>
    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.SearchUsers.Request")
    public static final class Request implements Serializable
    {
        /// <summary>
        /// Gets a value indicating whether to allow the possibility to return the current user in the search results.
        /// </summary>
        /// <value><c>true</c> if the results should contain the current user; otherwise, <c>false</c>.</value>
        public boolean getAllowCurrentUser()
        {
            // Defaults to false when never set.
            return _allowCurrentUser;
        }

        /// <summary>
        /// Gets the conversation ID for checking whether a patient conversation exists.
        /// </summary>
        /// <value>The conversation ID for checking whether a patient conversation exists.</value>
        public String getConversationID()
        {
            return _conversationID;
        }

        /// <summary>
        /// Gets the chat groups to limit the user's members to.
        /// </summary>
        /// <value>The chat groups to limit the user's members to.</value>
        public ArrayList<Integer> getGroups()
        {
            // IDs are boxed Integers, so the list can hold null entries. The list itself starts null
            // when never set.
            return _groups;
        }

        /// <summary>
        /// Gets the offset.
        /// </summary>
        /// <value>
        /// The offset. If this number is larger than the number of search results, the response might not return a list of groups.
        /// </value>
        public int getOffset()
        {
            // Starts at 0 when unset. setOffset has no check, so negative values are stored as given.
            return _offset;
        }

        /// <summary>
        /// Gets the patient ID for checking chat security.
        /// </summary>
        /// <value>The patient ID for checking chat security.</value>
        public String getPatientID()
        {
            return _patientID;
        }

        /// <summary>
        /// Gets a number that indicates the search context to return groups in.
        /// </summary>
        /// <value>The search context to return groups in.</value>
        /// <remarks>
        /// 0 - CreateGroup, 1 - AddPatientConversation
        /// </remarks>
        public int getSearchContext()
        {
            // Defaults to 0, which the remarks list as CreateGroup. AddPatientConversation therefore
            // has to be set explicitly as 1.
            return _searchContext;
        }

        /// <summary>
        /// Gets the search group types for filtering which groups to search.
        /// </summary>
        /// <value>The search group types for filtering which groups to search.</value>
        /// <remarks>
        /// P - User Patient Schedule, A - Smart Group, GR - Search Group (AKA Manual Group)
        /// </remarks>
        public ArrayList<String> getSearchGroupTypes()
        {
            // Each entry is one of the text codes in the remarks. The list starts null, and
            // setSearchGroupTypes stores the caller's list without copying it.
            return _searchGroupTypes;
        }

        /// <summary>
        /// Gets the INI's to search for.
        /// </summary>
        /// <value>The INI's to search for.</value>
        public ArrayList<String> getSearchINIs()
        {
            return _searchINIs;
        }

        /// <summary>
        /// Gets the search string.
        /// </summary>
        /// <value>The search string.</value>
        public String getSearchString()
        {
            return _searchString;
        }

        /// <summary>
        /// Gets the type of the search.
        /// </summary>
        /// <value>The type of the search.</value>
        /// <remarks>
        /// 0: Chat, 1: Patient Cohort
        /// </remarks>
        public String getSearchType()
        {
            // Held as a String even though the remarks list numeric codes, so the codes are carried as
            // text. It is null when never set.
            return _searchType;
        }

        /// <summary>
        /// Sets a value indicating whether to allow the possibility to return the current user in the search results.
        /// </summary>
        /// <param name="value"><c>true</c> if the results should contain the current user; otherwise, <c>false</c>.</param>
        public void setAllowCurrentUser(boolean value)
        {
            _allowCurrentUser = value;
        }

        /// <summary>
        /// Sets the conversation ID for checking whether a patient conversation exists.
        /// </summary>
        /// <param name="value">The conversation ID for checking whether a patient conversation exists.</param>
        public void setConversationID(String value)
        {
            _conversationID = value;
        }

        /// <summary>
        /// Sets the chat groups to limit the user's members to.
        /// </summary>
        /// <param name="value">The chat groups to limit the user's members to.</param>
        public void setGroups(ArrayList<Integer> value)
        {
            _groups = value;
        }

        /// <summary>
        /// Sets the offset.
        /// </summary>
        /// <param name="value">The offset. If this number is larger than the number of search results, the response might not return a list of groups.</param>
        public void setOffset(int value)
        {
            _offset = value;
        }

        /// <summary>
        /// Sets the patient ID for checking chat security.
        /// </summary>
        /// <param name="value">The patient ID for checking chat security.</param>
        public void setPatientID(String value)
        {
            _patientID = value;
        }

        /// <summary>
        /// Sets a number that indicates the search context to return groups in.
        /// </summary>
        /// <param name="value">The search context to return groups in.</param>
        /// <remarks>
        /// 0 - CreateGroup, 1 - AddPatientConversation
        /// </remarks>
        public void setSearchContext(int value)
        {
            _searchContext = value;
        }

        /// <summary>
        /// Sets the search group types for filtering which groups to search.
        /// </summary>
        /// <param name="value">The search group types for filtering which groups to search.</param>
        /// <remarks>
        /// P - User Patient Schedule, A - Smart Group, GR - Search Group (AKA Manual Group)
        /// </remarks>
        public void setSearchGroupTypes(ArrayList<String> value)
        {
            _searchGroupTypes = value;
        }

        /// <summary>
        /// Sets the INI's to search for.
        /// </summary>
        /// <param name="value">The INI's to search for.</param>
        public void setSearchINIs(ArrayList<String> value)
        {
            _searchINIs = value;
        }

        /// <summary>
        /// Sets the search string.
        /// </summary>
        /// <param name="value">The search string.</param>
        public void setSearchString(String value)
        {
            _searchString = value;
        }

        /// <summary>
        /// Sets the type of the search.
        /// </summary>
        /// <param name="value">The type of the search.</param>
        /// <remarks>
        /// 0: Chat, 1: Patient Cohort
        /// </remarks>
        public void setSearchType(String value)
        {
            _searchType = value;
        }

        /**
         * Every list field here starts null, unlike the group list in the response, which starts
         * empty. The two int fields start at 0 and the flag at false.
         */
        private boolean _allowCurrentUser;
        private String _conversationID;
        private ArrayList<Integer> _groups;
        private int _offset;
        private String _patientID;
        private int _searchContext;
        private ArrayList<String> _searchGroupTypes;
        private ArrayList<String> _searchINIs;
        private String _searchString;
        private String _searchType;
    }

    /// <summary>
    /// An object representing the results of searching users.
    /// </summary>
    @RecordClass(name = "Epic.Mobile.UnifiedDirectory.SearchUsers.Response")
    public static final class Response implements Serializable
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
}
