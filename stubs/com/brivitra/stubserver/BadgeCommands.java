// Part of the clinical server stand-in (see StandInServer): the counts that the menu buttons' badges
// show (Badges.FetchBadges), computed from ServerData: "notifications", the user's unread
// notifications, and "securechat", the user's conversations with unread messages.
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class BadgeCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.endsWith(".Badges.FetchBadges")) {
            return null;
        }
        int notifications = 0;
        for (ServerData.Notification notification : session.user.notifications) {
            notifications += "1".equals(notification.status) ? 1 : 0;
        }
        int conversations = 0;
        for (ServerData.Conversation conversation : data.conversations) {
            conversations += conversation.participants.contains(session.user.userId) && ChatCommands.unread(conversation, session.user.userId) > 0 ? 1 : 0;
        }
        JsonArray badges = new JsonArray();
        badges.add(badge("notifications", notifications));
        badges.add(badge("securechat", conversations));
        JsonObject answer = new JsonObject();
        answer.add("Badges", badges);
        return answer;
    }

    private static JsonObject badge(String activity, int count) {
        JsonObject badge = new JsonObject();
        badge.addProperty("Activity", activity);
        badge.addProperty("Value", Integer.toString(count));
        return badge;
    }
}
