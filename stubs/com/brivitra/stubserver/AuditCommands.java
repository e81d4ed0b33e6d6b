// Part of the clinical server stand-in (see StandInServer): the upload of offline mode's audit log
// (Auditing.LogEvents, which the app's upload sync sends when the server is back): each of the
// request's sessions (user, start, department, events) is kept in memory with its user's audit sessions.
package com.brivitra.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.HttpURLConnection;

final class AuditCommands implements FeatureCommands {

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.endsWith(".Auditing.LogEvents")) {
            return null;
        }
        synchronized (data) {
            for (JsonElement sent : request.getAsJsonArray("Sessions")) {
                ServerData.User user = null;
                for (ServerData.User each : data.users) {
                    user = each.userId.equals(StandInServer.text(sent.getAsJsonObject(), "UserID")) ? each : user;
                }
                if (user == null) {
                    throw new Refused(HttpURLConnection.HTTP_BAD_REQUEST, "INVALID-USER", "No user " + StandInServer.text(sent.getAsJsonObject(), "UserID"));
                }
                user.auditSessions.add(sent.getAsJsonObject());
            }
        }
        return new JsonObject();
    }
}
