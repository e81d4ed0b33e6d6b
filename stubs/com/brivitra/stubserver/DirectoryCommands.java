// Part of the clinical server stand-in (see StandInServer): the unified directory and the users'
// profiles, answered from the users and their profiles in ServerData.
//  - UnifiedDirectory.SearchUsers: the users whose name holds the search text (group 0), or with
//    no text the user's favourites (group 1); a page from the request's offset.
//  - UnifiedDirectory.LoadUserProfile: a user's profile: name, role, specialty, personal note,
//    favourite, photo, and contact items (phone, pager, e-mail).
//  - UnifiedDirectory.UpdateFavoriteUsers, UpdatePersonalNote: make a user a favourite (or no longer
//    one), keep the user's note.
//  - Profile.LoadProfilePhoto, SaveProfilePhoto: the user's own photo.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

final class DirectoryCommands implements FeatureCommands {

    private static final int PAGE = 25;

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        ServerData.Profile own = session.user.profile;
        if (command.endsWith(".UnifiedDirectory.SearchUsers")) {
            String text = String.valueOf(StandInServer.text(request, "SearchString")).toLowerCase();
            boolean filter = text.length() > 0 && !"null".equals(text);
            List<ServerData.User> found = new ArrayList<>();
            for (ServerData.User user : data.users) {
                if (filter ? user.name.toLowerCase().contains(text) : own.favorites.contains(user.userId)) {
                    found.add(user);
                }
            }
            int offset = Math.min(found.size(), request.has("Offset") ? request.get("Offset").getAsInt() : 0);
            JsonArray users = new JsonArray();
            for (ServerData.User user : found.subList(offset, Math.min(found.size(), offset + PAGE))) {
                JsonObject row = new JsonObject();
                row.addProperty("RecordID", user.userId);
                row.addProperty("RecordINI", "EMP");
                row.addProperty("UserID", user.userId);
                row.addProperty("Name", user.name);
                row.addProperty("Initials", initials(user.name));
                row.addProperty("Role", user.profile.role);
                row.addProperty("Description", user.profile.specialty);
                row.addProperty("IsFavorite", own.favorites.contains(user.userId));
                // whether the user may chat: secure chat's security point (60)
                JsonObject capabilities = new JsonObject();
                capabilities.addProperty("HasSecureChatSecurity", (";" + user.settings.get("securityPoints") + ";").contains(";60;"));
                row.add("Capabilities", capabilities);
                users.add(row);
            }
            JsonObject group = new JsonObject();
            group.addProperty("GroupID", filter ? 0 : 1);
            group.add("Users", users);
            JsonArray groups = new JsonArray();
            groups.add(group);
            answer.add("Groups", groups);
            answer.addProperty("Offset", offset + users.size());
            answer.addProperty("IsDataRemaining", offset + users.size() < found.size());
        } else if (command.endsWith(".UnifiedDirectory.LoadUserProfile")) {
            ServerData.User user = user(data, StandInServer.text(request, "RecordID"));
            answer.addProperty("Name", user.name);
            answer.addProperty("Initials", initials(user.name));
            answer.addProperty("ProviderType", user.profile.role);
            answer.addProperty("Specialties", user.profile.specialty);
            answer.addProperty("PersonalNote", user.profile.note);
            answer.addProperty("IsFavorite", own.favorites.contains(user.userId));
            answer.addProperty("HasPhoto", user.profile.photo != null);
            answer.addProperty("HasSecureChatSecurity", true);
            JsonArray contacts = new JsonArray();
            contact(contacts, 1, "Phone", user.profile.phone, "tel:");
            contact(contacts, 2, "Pager", user.profile.pager, "tel:");
            contact(contacts, 4, "E-mail", user.profile.email, "mailto:");
            answer.add("MainContactItems", contacts);
            answer.add("AvailabilityInfo", user.profile.availability);
            answer.add("AutoForwardInfo", ProfileCommands.autoForwardInfo(data, user.profile.autoForward));
        } else if (command.endsWith(".UnifiedDirectory.UpdateFavoriteUsers")) {
            String id = user(data, StandInServer.text(request, "RecordID")).userId;
            if (!own.favorites.remove(id)) {
                own.favorites.add(id);
            }
            answer.addProperty("SuccessFlag", true);
        } else if (command.endsWith(".UnifiedDirectory.UpdatePersonalNote")) {
            own.note = StandInServer.text(request, "PersonalNote");
            answer.addProperty("Status", true);
        } else if (command.endsWith(".Profile.LoadProfilePhoto")) {
            answer.addProperty("ErrorCode", 0);
            answer.addProperty("PhotoBase64", own.photo);
        } else if (command.endsWith(".Profile.SaveProfilePhoto")) {
            own.photo = StandInServer.text(request, "Photo");
            answer.addProperty("ErrorCode", 0);
        } else {
            return null;
        }
        return answer;
    }

    static ServerData.User user(ServerData data, String userId) throws Refused {
        for (ServerData.User user : data.users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-USER", "No user " + userId);
    }

    static String initials(String name) {
        StringBuilder initials = new StringBuilder();
        for (String part : name.split(",\\s*")) {
            initials.insert(0, part.isEmpty() ? "" : part.substring(0, 1));
        }
        return initials.toString();
    }

    /** A contact item (the app's ContactType, counted from 1: 1 phone, 2 pager, 4 e-mail) with its link, when the user has one. */
    private static void contact(JsonArray contacts, int type, String label, String value, String scheme) {
        if (value != null) {
            JsonObject item = new JsonObject();
            item.addProperty("ContactType", type);
            item.addProperty("IsValid", true);
            item.addProperty("Label", label);
            item.addProperty("Value", value);
            item.addProperty("Link", scheme + value);
            contacts.add(item);
        }
    }
}
