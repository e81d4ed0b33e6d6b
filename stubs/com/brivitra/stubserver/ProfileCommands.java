// Part of the clinical server stand-in (see StandInServer): the user's profile settings, kept in the
// users' profiles in ServerData, for the user or for the other users the request names (settings
// for others).
//  - SecureChat.LoadChatSettings, UpdateChatSettings: availability (and auto-forwarding) settings.
//  - SecureChat.LoadAutoForwardInfo, SaveAutoForwardInfo: to whom the user's chats are forwarded.
//  - SecureChat.CanConversationRun: the chosen users with their availability (settings for others).
//  - Groups.LoadMyGroups, SaveMyGroups: the user's own groups, which the user opts in to or out of.
//  - Core.SaveUserSettings: settings (schedule settings, ...) kept in the user's settings, which the
//    next login hands the app.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Answers the profile commands by matching the command's ending and returns null for any other
 * command, so another FeatureCommands can take it. users() picks whom a request is about: the
 * UserIDs array, else a non-empty EmpID, else the session's user. Saves apply to every user it
 * picks, but loads and the saved-state echoes read only the first. Auto-forwarding is stored as an
 * AutoForward whose delegates are user IDs; saving with no delegates stores null, which turns
 * forwarding off. autoForward() and autoForwardInfo() turn the stored AutoForward back into JSON,
 * looking each delegate up through DirectoryCommands.user.
 */
final class ProfileCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        if (command.endsWith(".SecureChat.LoadChatSettings") || command.endsWith(".SecureChat.LoadAutoForwardInfo")) {
            ServerData.Profile profile = users(data, session, request).get(0).profile;
            if (profile.availability != null) {
                answer.add("AvailabilityConfigurationSettings", profile.availability);
            }
            answer.add("AutoForwardConfigurationSettings", autoForward(data, profile.autoForward));
        } else if (command.endsWith(".SecureChat.UpdateChatSettings")) {
            for (ServerData.User user : users(data, session, request)) {
                if (request.has("AvailabilityConfigurationSettings")) {
                    user.profile.availability = request.getAsJsonObject("AvailabilityConfigurationSettings");
                }
            }
            answer.addProperty("Status", 0);
            answer.add("CurrentAvailability", users(data, session, request).get(0).profile.availability);
        } else if (command.endsWith(".SecureChat.SaveAutoForwardInfo")) {
            JsonObject sent = request.getAsJsonObject("SaveAutoForwardConfigSettings");
            for (ServerData.User user : users(data, session, request)) {
                ServerData.AutoForward forward = new ServerData.AutoForward();
                for (JsonElement id : sent.has("Delegates") ? sent.getAsJsonArray("Delegates") : new JsonArray()) {
                    forward.delegates.add(id.getAsString());
                }
                forward.startTime = sent.get("StartTime");
                forward.endTime = sent.get("EndTime");
                forward.turnOffChatNotifications = sent.has("TurnOffChatNotifications") && sent.get("TurnOffChatNotifications").getAsBoolean();
                user.profile.autoForward = forward.delegates.isEmpty() ? null : forward;
            }
            answer.addProperty("Status", 0);
            answer.add("AutoForwardInfo", autoForwardInfo(data, users(data, session, request).get(0).profile.autoForward));
        } else if (command.endsWith(".SecureChat.CanConversationRun")) {
            JsonArray users = new JsonArray();
            for (JsonElement key : request.getAsJsonArray("ParticipantKeys")) {
                ServerData.User user = DirectoryCommands.user(data, key.getAsString().substring(key.getAsString().indexOf(';') + 1));
                JsonObject chatUser = chatUser(user);
                chatUser.add("AvailabilityInfo", user.profile.availability);
                JsonObject result = new JsonObject();
                result.add("ChatUser", chatUser);
                users.add(result);
            }
            answer.add("Users", users);
            answer.addProperty("CanCreateConversation", true);
        } else if (command.endsWith(".Groups.LoadMyGroups")) {
            answer.add("MyManualGroups", session.user.profile.groups);
            answer.add("MyOtherGroups", new JsonArray());
        } else if (command.endsWith(".Groups.SaveMyGroups")) {
            // each group sent (its chat user's key) takes the user's membership, in or out
            for (JsonElement sent : request.has("MyManualGroups") ? request.getAsJsonArray("MyManualGroups") : new JsonArray()) {
                JsonObject chatUser = sent.getAsJsonObject().getAsJsonObject("ChatUser");
                boolean member = chatUser.has("UserIsMember") && chatUser.get("UserIsMember").getAsBoolean();
                for (JsonElement group : session.user.profile.groups) {
                    JsonObject kept = group.getAsJsonObject().getAsJsonObject("ChatUser");
                    if (kept.get("Key").equals(chatUser.get("Key"))) {
                        kept.addProperty("UserIsMember", member);
                        if (kept.has("MiscOptions")) {
                            kept.getAsJsonObject("MiscOptions").addProperty("IsCurrentUserOptedIn", member);
                        }
                    }
                }
            }
            answer.add("Errors", new JsonArray());
        } else if (command.endsWith(".Core.SaveUserSettings")) {
            for (Map.Entry<String, JsonElement> setting : request.getAsJsonObject("Settings").entrySet()) {
                session.user.settings.put(setting.getKey(), setting.getValue().getAsString());
            }
        } else {
            return null;
        }
        return answer;
    }

    /** The users a request is about: those it names (UserIDs, else EmpID), else the session's user. */
    private static List<ServerData.User> users(ServerData data, StandInServer.Session session, JsonObject request) throws Refused {
        List<String> ids = new ArrayList<>();
        for (JsonElement id : request.has("UserIDs") && request.get("UserIDs").isJsonArray() ? request.getAsJsonArray("UserIDs") : new JsonArray()) {
            ids.add(id.getAsString());
        }
        if (ids.isEmpty() && StandInServer.text(request, "EmpID") != null && !StandInServer.text(request, "EmpID").isEmpty()) {
            ids.add(StandInServer.text(request, "EmpID"));
        }
        List<ServerData.User> users = new ArrayList<>();
        for (String id : ids) {
            users.add(DirectoryCommands.user(data, id));
        }
        if (users.isEmpty()) {
            users.add(session.user);
        }
        return users;
    }

    /** Auto-forwarding as the settings screens read it (AutoForwardConfigurationSettings). */
    private static JsonObject autoForward(ServerData data, ServerData.AutoForward forward) throws Refused {
        JsonObject settings = new JsonObject();
        JsonArray delegates = new JsonArray();
        for (String id : forward == null ? List.<String>of() : forward.delegates) {
            JsonObject delegate = new JsonObject();
            delegate.add("ChatUser", chatUser(DirectoryCommands.user(data, id)));
            delegate.addProperty("HasSecureChatSecurity", true);
            delegates.add(delegate);
        }
        settings.add("Delegates", delegates);
        if (forward != null) {
            settings.add("StartTime", forward.startTime);
            settings.add("EndTime", forward.endTime);
            settings.addProperty("TurnOffChatNotifications", forward.turnOffChatNotifications);
        }
        return settings;
    }

    /** A user as the chat screens read one (ChatUser). */
    private static JsonObject chatUser(ServerData.User user) {
        JsonObject chatUser = new JsonObject();
        chatUser.addProperty("Key", "EMP;" + user.userId);
        chatUser.addProperty("Name", user.name);
        chatUser.addProperty("Initials", DirectoryCommands.initials(user.name));
        return chatUser;
    }

    /** Auto-forwarding as a profile shows it (AutoForwardInfo); null when the user forwards to no one. */
    static JsonObject autoForwardInfo(ServerData data, ServerData.AutoForward forward) throws Refused {
        if (forward == null) {
            return null;
        }
        JsonObject info = new JsonObject();
        JsonArray delegates = new JsonArray();
        for (String id : forward.delegates) {
            ServerData.User user = DirectoryCommands.user(data, id);
            JsonObject delegate = new JsonObject();
            delegate.addProperty("EmpID", user.userId);
            delegate.addProperty("Name", user.name);
            delegate.addProperty("HasSecureChatSecurity", true);
            delegates.add(delegate);
        }
        info.add("AutoForwardDelegates", delegates);
        info.add("EndTime", forward.endTime);
        return info;
    }
}
