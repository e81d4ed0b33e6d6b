/*
 * Converts search requests and results between the secure chat service types and the unified
 * directory types, and builds the directory search call. A request goes through
 * buildSearchRequest, which sets the search type keys and an ordered list of groups, and is then
 * sent with the Command from createSearchCall. The directory response comes back through
 * toSearchResponse, which flattens its groups using toChatSearchResult. toSearchResult runs the
 * other way, turning a ChatSearchResult back into a SearchResult, and it writes the same nine
 * capability names that toChatSearchResult reads. Every method is static and keeps no state.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.clinical.unifieddirectory.services.SearchGroup;
import com.brivitra.clinical.unifieddirectory.services.SearchUsers;
import com.brivitra.communication.Command;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.command.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatSearchMapper {

    /**
     * Which kinds of directory record a search covers; getTypeKeys turns each scope into one type
     * key.
     */
    public enum SearchScope {
        Users,
        Groups
    }

    /**
     * Builds one type key per scope, in argument order, so a repeated scope gives a repeated key
     * and no scopes give an empty list; for example (Users, Groups) yields [EMP, TGR].
     */
    public static ArrayList<String> getTypeKeys(SearchScope... searchScopes) {
        ArrayList<String> typeKeys = new ArrayList<>();
        for (SearchScope scope : searchScopes) {
            switch (scope) {
                case Groups:
                    typeKeys.add("TGR");
                    break;
                case Users:
                    typeKeys.add("EMP");
                    break;
            }
        }
        return typeKeys;
    }

    /**
     * Copies the search string, and the offset, patient ID and conversation ID when they are
     * present, onto a new directory request, then fixes the search context at 1 and fills the type
     * keys from the given scopes. The offset arrives as a string and is parsed with
     * Integer.valueOf, so a non-numeric offset throws NumberFormatException.
     */
    public static SearchUsers.Request buildSearchRequest(com.brivitra.clinical.securechat.services.SearchUsers.Request request, SearchScope... searchScopes) {
        SearchUsers.Request searchRequest = new SearchUsers.Request();

        searchRequest.setSearchString(request.getSearchString());
        if (request.getOffset() != null) {
            searchRequest.setOffset(Integer.valueOf(request.getOffset()));
        }
        if (request.getPatientID() != null) {
            searchRequest.setPatientID(request.getPatientID());
        }
        if (request.getConversationID() != null) {
            searchRequest.setConversationID(request.getConversationID());
        }
        searchRequest.setSearchContext(1);
        searchRequest.setSearchINIs(getTypeKeys(searchScopes));

        // The group list depends on order: with a patient ID and search text "smi" it becomes [3,
        // 1, 2, 0], while with no patient ID and an empty search string it is only [1, 2].
        ArrayList<Integer> groups = new ArrayList<>();
        if (searchRequest.getPatientID() != null) {
            // group 3 is only searched when a patient ID is given
            groups.add(3);
        }
        groups.add(1);
        groups.add(2);
        // Group 0 is added only for non-empty search text; this call expects a non-null search
        // string.
        if (!request.getSearchString().equals("")) {
            groups.add(0);
        }
        searchRequest.setGroups(groups);

        return searchRequest;
    }

    /**
     * Rebuilds a profile SearchResult from a chat result by copying the user fields and repacking
     * the nine boolean flags into a capabilities map under the names that toChatSearchResult
     * reads. The record ID fills both recordID and userID, and the chat user's key becomes the
     * color key.
     */
    public static SearchResult toSearchResult(ChatSearchResult webChatUser) {
        ChatUser chatUser = webChatUser.getChatUser();
        SearchResult user = new SearchResult();
        user.setName(chatUser.getName());
        user.setDescription(chatUser.getDescription());
        user.setColorKey(chatUser.getKey());
        user.setRecordID(chatUser.getRecordID());
        user.setUserID(chatUser.getRecordID());
        user.setRecordINI(chatUser.getRecordINI());
        user.setInitials(chatUser.getInitials());

        user.setAutoForwardInfo(chatUser.getAutoForwardInfo());
        user.setAvailabilityInfo(chatUser.getAvailabilityInfo());
        user.setDifferentiators(chatUser.getDifferentiators());
        user.setProviderSpecialties(chatUser.getSpecialty());
        user.setRelationshipToPatient(chatUser.getRelationshipToPatient());
        user.setRole(chatUser.getRole());
        user.setProviderPhotoInfo(chatUser.getProviderPhotoInfo());

        user.setGroupType(chatUser.getGroupType());
        user.setCurrentGroupMembers(chatUser.getCurrentGroupMembers());

        HashMap<String, Boolean> capabilities = new HashMap<>();
        capabilities.put("HasSecureChatSecurity", webChatUser.getHasSecureChatSecurity());
        capabilities.put("HasHyperspaceChatAccess", webChatUser.getHasHyperspaceChatAccess());
        capabilities.put("HasSecureChatPatientSecurity", webChatUser.getHasSecureChatPatientSecurity());
        capabilities.put("HasLoggedIntoMobileRecently", webChatUser.getHasLoggedIntoMobileRecently());
        capabilities.put("HasMembers", webChatUser.getHasMembers());
        capabilities.put("HasTurnedOffChat", webChatUser.getHasTurnedOffChat());
        capabilities.put("IsNotLocal", webChatUser.getIsNotLocal());
        capabilities.put("NotOnTrtTeam", webChatUser.getNotOnTrtTeam());
        capabilities.put("LacksBedsideSecurity", webChatUser.getLacksBedsideSecurity());

        user.setCapabilities(capabilities);

        user.setChatOffMessage(webChatUser.getChatOffMessage());
        user.setIsFavorite(webChatUser.getIsFavorite());

        return user;
    }

    /**
     * Carries only the search string and offset back to the service request type; the patient,
     * conversation, context, type key and group settings are not copied.
     */
    public static com.brivitra.clinical.securechat.services.SearchUsers.Request toServiceRequest(SearchUsers.Request request) {
        com.brivitra.clinical.securechat.services.SearchUsers.Request serviceRequest = new com.brivitra.clinical.securechat.services.SearchUsers.Request();
        serviceRequest.setSearchString(request.getSearchString());
        serviceRequest.setOffset(String.valueOf(request.getOffset()));
        return serviceRequest;
    }

    /**
     * Flattens the directory response into one list: results keep group order and, within each
     * group, user order, and each result is tagged with its group name. When the response has no
     * groups, the list is empty rather than null. The offset and the three top-level flags are
     * copied unchanged.
     */
    public static com.brivitra.clinical.securechat.services.SearchUsers.Response toSearchResponse(SearchUsers.Response response) {
        com.brivitra.clinical.securechat.services.SearchUsers.Response searchResponse = new com.brivitra.clinical.securechat.services.SearchUsers.Response();
        searchResponse.setOffset(String.valueOf(response.getOffset()));
        searchResponse.setIsDataRemaining(response.getIsDataRemaining());
        searchResponse.setIsImageMessagingEnabled(response.getIsImageMessagingEnabled());
        searchResponse.setIsSendExistingImagesEnabled(response.getIsSendExistingImagesEnabled());

        ArrayList<ChatSearchResult> results = new ArrayList<>();
        ArrayList<SearchGroup> groups = response.getGroups();
        if (groups != null) {
            for (SearchGroup group : groups) {
                ArrayList<SearchResult> users = group.getUsers();
                String groupName = group.getGroupName();
                for (SearchResult result : users) {
                    ChatSearchResult chatSearchResult = toChatSearchResult(result, groupName);
                    // Only results flagged as not local receive the response-wide not-local text;
                    // the other results are left without it.
                    if (chatSearchResult.getIsNotLocal()) {
                        chatSearchResult.setUserNotLocalText(response.getUserNotLocalText());
                    }
                    results.add(chatSearchResult);
                }
            }
        }
        searchResponse.setUsers(results);

        return searchResponse;
    }

    /**
     * Returns null for null input. Otherwise it builds a ChatUser whose key joins the record ID
     * and record INI through SecureChatKeys.buildKey, copies the display fields, and wraps the
     * ChatUser with the group name, chat-off message and favorite flag.
     */
    public static ChatSearchResult toChatSearchResult(SearchResult searchResult, String group) {
        ChatSearchResult result = new ChatSearchResult();
        if (searchResult == null) {
            return null;
        }
        ChatUser chatUser = new ChatUser();

        chatUser.setDescription(searchResult.getDescription());

        chatUser.setKey(SecureChatKeys.buildKey(searchResult.getRecordID(), searchResult.getRecordINI()));
        chatUser.setName(searchResult.getName());
        chatUser.setInitials(searchResult.getInitials());

        chatUser.setAutoForwardInfo(searchResult.getAutoForwardInfo());
        chatUser.setAvailabilityInfo(searchResult.getAvailabilityInfo());
        chatUser.setDifferentiators(searchResult.getDifferentiators());
        chatUser.setSpecialty(searchResult.getProviderSpecialties());
        chatUser.setRelationshipToPatient(searchResult.getRelationshipToPatient());
        chatUser.setRole(searchResult.getRole());
        chatUser.setProviderPhotoInfo(searchResult.getProviderPhotoInfo());

        chatUser.setGroupType(searchResult.getGroupType());
        chatUser.setGroupIcon(searchResult.getGroupIcon());
        chatUser.setCurrentGroupMembers(searchResult.getCurrentGroupMembers());

        result.setChatUser(chatUser);
        result.setGroup(group);
        result.setChatOffMessage(searchResult.getChatOffMessage());

        // When there is no capabilities map, none of the nine flags is set. The first five use
        // isCapabilityEnabled, so a missing entry reads as true; for example, a map holding only
        // HasMembers=false gives HasMembers false and the other four true.
        if (searchResult.getCapabilities() != null) {
            result.setHasSecureChatSecurity(isCapabilityEnabled(searchResult, "HasSecureChatSecurity"));
            result.setHasHyperspaceChatAccess(isCapabilityEnabled(searchResult, "HasHyperspaceChatAccess"));
            result.setHasSecureChatPatientSecurity(isCapabilityEnabled(searchResult, "HasSecureChatPatientSecurity"));
            result.setHasLoggedIntoMobileRecently(isCapabilityEnabled(searchResult, "HasLoggedIntoMobileRecently"));
            result.setHasMembers(isCapabilityEnabled(searchResult, "HasMembers"));
            // these flags default to false when missing
            result.setHasTurnedOffChat(searchResult.getCapabilities().get("HasTurnedOffChat") != null && searchResult.getCapabilities().get("HasTurnedOffChat"));
            result.setIsNotLocal(searchResult.getCapabilities().get("IsNotLocal") != null && searchResult.getCapabilities().get("IsNotLocal"));
            result.setNotOnTrtTeam(searchResult.getCapabilities().get("NotOnTrtTeam") != null && searchResult.getCapabilities().get("NotOnTrtTeam"));
            result.setLacksBedsideSecurity(searchResult.getCapabilities().get("LacksBedsideSecurity") != null && searchResult.getCapabilities().get("LacksBedsideSecurity"));
        }
        result.setIsFavorite(searchResult.getIsFavorite());

        return result;
    }


    /**
     * Wraps the directory request in a Command aimed at the unified directory SearchUsers service,
     * typed to produce that service's Response class.
     */
    public static Command<SearchUsers.Request, com.brivitra.clinical.unifieddirectory.services.SearchUsers.Response> createSearchCall(Connection connection, SearchUsers.Request request) {
        return new Command<>(connection, "Epic.Mobile.UnifiedDirectory.SearchUsers", request, com.brivitra.clinical.unifieddirectory.services.SearchUsers.Response.class);
    }

    // a missing capability counts as enabled
    public static boolean isCapabilityEnabled(SearchResult result, String capability) {
        // Expects a non-null capabilities map, which callers check first; an explicit false entry
        // is the only way to get false.
        return result.getCapabilities().get(capability) == null || (result.getCapabilities().get(capability));
    }

    /**
     * Collects the keys of members whose isActive value is the string "1", each mapped to 1; any
     * other value, such as "0", leaves that member out. The key comes from the ChatUser itself,
     * not from the map entry, and a null map gives an empty result.
     */
    public static HashMap<String, Integer> getActiveUserIds(HashMap<String, ChatUser> memberDetails) {
        HashMap<String, Integer> activeUsers = new HashMap<>();
        if (memberDetails == null) {
            return activeUsers;
        }
        for (Map.Entry<String, ChatUser> entry : memberDetails.entrySet()) {
            ChatUser user = entry.getValue();
            if (user.getIsActive().equals("1")) {
                activeUsers.put(user.getKey(), 1);
            }
        }
        return activeUsers;
    }
}
