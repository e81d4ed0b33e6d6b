// Part of the clinical server stand-in (see StandInServer): the login's other paths. A user with a
// second factor gets, after the right password, a challenge (401, "Bearer realm=OTP", with a token
// for the attempt); the login service's passcode check (POST .../internal/MobileAuth/OneTimePasscode/
// VALIDATE2FAPASSCODE, the attempt's token as bearer) answers the right passcode with a one-time
// login token and a wrong one with the server's message and a token for another try. Every session
// gets a refresh token, with which the user may log in again, and where the server has the "CheckPIN"
// capability a session of a user with a PIN gets a check-PIN token: the PIN check (CHECKPIN, that
// token as bearer) answers the right PIN with a one-time login token. For an open session it answers
// the challenge factors' state (GetChallengeFactorExpirations: the PIN, set or not), the PIN rules
// (GetPINValidationSettings), setting the PIN (SetPIN) and putting that off
// (SetChallengeFactorExpirationReminderSuppression).
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LoginCommands implements FeatureCommands {

    /** Seconds that a refresh token is good for, and a check-PIN token. */
    private static final int TOKEN_SECONDS = 14 * 24 * 3600;
    private static final int PIN_TOKEN_SECONDS = 8 * 3600;
    /** The PIN's rules: its least and greatest length. */
    private static final int PIN_MIN = 4;
    private static final int PIN_MAX = 8;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** Tokens that the server gave out, each for its user: second-factor attempts, one-time logins, refresh logins. */
    private final Map<String, ServerData.User> attempts = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> oneTime = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> refresh = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> checkPin = new ConcurrentHashMap<>();

    LoginCommands(StandInServer server) {
        this.server = server;
    }

    /** The login service's own commands, which a bearer token authorizes. */
    static boolean serves(String path) {
        return path.contains("/internal/MobileAuth/");
    }

    void handle(ServerData data, HttpExchange exchange, String path, byte[] body) throws Exception {
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        String token = bearer == null ? null : bearer.substring(bearer.indexOf(' ') + 1);
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        if (path.endsWith("/VALIDATE2FAPASSCODE")) {
            answer = validatePasscode(attempts.remove(String.valueOf(token)), StandInServer.text(request, "Passcode"));
        } else if (path.endsWith("/CHECKPIN")) {
            answer = checkPin(checkPin.get(String.valueOf(token)), StandInServer.decryptPassword(StandInServer.text(request, "PIN")));
        } else {
            StandInServer.send(exchange, 404, "application/json", new byte[0]);
            return;
        }
        if (answer == null) {
            StandInServer.error(exchange, 401, "INVALID-AUTH-TOKEN", "The sign-in attempt has ended");
            return;
        }
        StandInServer.send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) throws Exception {
        ServerData.User user = session.user;
        JsonObject answer = new JsonObject();
        if (command.endsWith(".Authentication.GetChallengeFactorExpirations")) {
            JsonArray expirations = new JsonArray();
            if (user.pin != null) {
                JsonObject pin = new JsonObject();
                pin.addProperty("FactorID", 1);
                pin.addProperty("IsSet", !user.pin.isEmpty());
                pin.addProperty("IsReminderSuppressed", user.pinReminderSuppressed);
                expirations.add(pin);
            }
            answer.add("Expirations", expirations);
        } else if (command.endsWith(".Authentication.GetPINValidationSettings")) {
            answer.addProperty("MinimumLength", PIN_MIN);
            answer.addProperty("MaximumLength", PIN_MAX);
        } else if (command.endsWith(".Authentication.SetPIN")) {
            String pin = StandInServer.decryptPassword(StandInServer.text(request, "PinToSave"));
            if (pin == null || pin.length() < PIN_MIN || pin.length() > PIN_MAX) {
                answer.addProperty("ErrorMessage", "A PIN has " + PIN_MIN + " to " + PIN_MAX + " digits.");
                return answer;
            }
            user.pin = pin;
            answer.addProperty("Success", true);
            answer.addProperty("InstructionText", "Your PIN is set. Use it to log in again after a timeout.");
            String token = checkPinToken(data, user);
            if (token != null) {
                answer.addProperty("CheckPINToken", token);
                answer.addProperty("Duration", PIN_TOKEN_SECONDS);
                answer.addProperty("Inactivity", Long.parseLong(user.settings.getOrDefault("CheckPIN_Inactivity", "0")));
                answer.addProperty("SecuredUserName", user.settings.get("CheckPIN_SecuredUserName"));
            }
        } else if (command.endsWith(".Authentication.SetChallengeFactorExpirationReminderSuppression")) {
            user.pinReminderSuppressed = true;
        } else {
            return null;
        }
        return answer;
    }

    /** The second factor's challenge: a token for the attempt; a "code" user is sent a fresh code. */
    JsonObject challenge(ServerData.User user) {
        String token = server.newToken();
        attempts.put(token, user);
        if ("code".equals(user.secondFactor.type)) {
            synchronized (user.secondFactor) {
                user.secondFactor.codesSent.add(String.format("%06d", random.nextInt(1000000)));
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("LoginID", user.loginId);
        answer.addProperty("OauthToken", token);
        answer.addProperty("Timeout", 300);
        return answer;
    }

    /** The right passcode gets a one-time login token; a wrong one the server's message and a token for another try. */
    private JsonObject validatePasscode(ServerData.User user, String passcode) {
        if (user == null) {
            return null;
        }
        ServerData.SecondFactor factor = user.secondFactor;
        boolean right;
        synchronized (factor) {
            right = "code".equals(factor.type)
                    ? !factor.codesSent.isEmpty() && factor.codesSent.get(factor.codesSent.size() - 1).equals(passcode)
                    : factor.passwords.remove(passcode);
        }
        JsonObject answer = new JsonObject();
        String token = server.newToken();
        if (right) {
            oneTime.put(token, user);
            answer.addProperty("SuccessToken", token);
        } else {
            attempts.put(token, user);
            answer.addProperty("ErrorMessage", "The passcode is not right.");
            answer.addProperty("RetryToken", token);
        }
        return answer;
    }

    /** The right PIN gets a one-time login token; a wrong one the server's message, and the user may try again. */
    private JsonObject checkPin(ServerData.User user, String pin) {
        if (user == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if (user.pin.equals(pin)) {
            String token = server.newToken();
            oneTime.put(token, user);
            answer.addProperty("RefreshToken", token);
        } else {
            answer.addProperty("Error", "The PIN is not right.");
            answer.addProperty("CanRetry", true);
        }
        return answer;
    }

    /** A check-PIN token for a user with a PIN, where the server has the capability; else null. */
    private String checkPinToken(ServerData data, ServerData.User user) {
        if (user.pin == null || user.pin.isEmpty() || !data.server.capabilities.containsKey("CheckPIN")) {
            return null;
        }
        String token = server.newToken();
        checkPin.put(token, user);
        return token;
    }

    /** A new session's tokens: the refresh token, and the check-PIN token where the user may have one. */
    void addTokens(ServerData data, ServerData.User user, JsonObject answer) {
        String token = server.newToken();
        refresh.put(token, user);
        answer.addProperty("RefreshToken", token);
        answer.addProperty("TokenExpiration", TOKEN_SECONDS);
        String pinToken = checkPinToken(data, user);
        if (pinToken != null) {
            answer.addProperty("CheckPINAccessToken", pinToken);
            answer.addProperty("CheckPINAccessTokenExpiration", PIN_TOKEN_SECONDS);
        }
    }

    /** Whether the token logs the user in: a one-time token (used up now) or a refresh token. */
    boolean redeem(String token, ServerData.User user) {
        return oneTime.remove(token, user) || user == refresh.get(token);
    }
}
