// Part of the clinical server stand-in (see StandInServer): offline mode's commands. GetCipherKey
// answers the key of the user's offline data (Base64, 32 bytes), made at random at the user's first
// request (or when a new one is forced) and kept in memory.
package com.brivitra.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

final class OfflineCommands implements FeatureCommands {

    private final SecureRandom random = new SecureRandom();

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        if (!command.endsWith(".Core.GetCipherKey")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        synchronized (session.user) {
            if (session.user.cipherKey == null || request.has("ForceNewKey") && request.get("ForceNewKey").getAsBoolean()) {
                byte[] key = new byte[32];
                random.nextBytes(key);
                session.user.cipherKey = Base64.getEncoder().encodeToString(key);
            }
            answer.addProperty("CipherKey", session.user.cipherKey);
        }
        return answer;
    }
}
