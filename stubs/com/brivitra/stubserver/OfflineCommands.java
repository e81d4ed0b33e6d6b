// Part of the clinical server stand-in (see StandInServer): offline mode's commands.
//  - Core.GetCipherKey: the key of the user's offline data (Base64, 32 bytes), made at random at the
//    user's first request (or when a new one is forced) and kept in memory.
//  - HomeHealth.ShiftStatus, SaveShiftStart, SaveShiftEnd: the user's shift, whose start (after which
//    the app syncs the schedule) is kept in memory; a start while signed in, or an end while signed
//    out, is refused with a message.
package com.brivitra.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;

final class OfflineCommands implements FeatureCommands {

    private final SecureRandom random = new SecureRandom();

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        JsonObject answer = new JsonObject();
        if (command.endsWith(".HomeHealth.ShiftStatus")) {
            answer.addProperty("SignedIn", session.user.shiftStart != null);
            return answer;
        }
        if (command.endsWith(".HomeHealth.SaveShiftStart") || command.endsWith(".HomeHealth.SaveShiftEnd")) {
            boolean start = command.endsWith("Start");
            synchronized (session.user) {
                boolean valid = start == (session.user.shiftStart == null);
                if (valid) {
                    session.user.shiftStart = start ? String.valueOf(request.get("ShiftStartTime")) : null;
                }
                answer.addProperty("IsShiftStatusValid", valid);
                answer.addProperty("IsShiftIntervalValid", true);
                answer.addProperty("ErrorMessage", valid ? "" : start ? "Your shift has already started." : "You have no shift to end.");
            }
            return answer;
        }
        if (!command.endsWith(".Core.GetCipherKey")) {
            return null;
        }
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
