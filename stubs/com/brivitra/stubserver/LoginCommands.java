// Part of the clinical server stand-in (see StandInServer): the login's other paths. A user with a
// second factor gets, after the right password, a challenge (401, "Bearer realm=OTP", with a token
// for the attempt); the login service's passcode check (POST .../internal/MobileAuth/OneTimePasscode/
// VALIDATE2FAPASSCODE, the attempt's token as bearer) answers the right passcode with a one-time
// login token and a wrong one with the server's message and a token for another try. Every session
// gets a refresh token, with which the user may log in again.
package com.brivitra.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class LoginCommands implements FeatureCommands {

    /** Seconds that a refresh token is good for. */
    static final int TOKEN_SECONDS = 14 * 24 * 3600;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** Tokens that the server gave out, each for its user: second-factor attempts, one-time logins, refresh logins. */
    private final Map<String, ServerData.User> attempts = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> oneTime = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> refresh = new ConcurrentHashMap<>();

    LoginCommands(StandInServer server) {
        this.server = server;
    }

    /** The login service's own commands, which a bearer token authorizes. */
    static boolean serves(String path) {
        return path.contains("/internal/MobileAuth/");
    }

    void handle(ServerData data, HttpExchange exchange, String path, byte[] body) throws IOException {
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        String token = bearer == null ? null : bearer.substring(bearer.indexOf(' ') + 1);
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        if (path.endsWith("/VALIDATE2FAPASSCODE")) {
            answer = validatePasscode(attempts.remove(String.valueOf(token)), StandInServer.text(request, "Passcode"));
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
    public JsonObject answer(ServerData data, StandInServer.Session session, String command, JsonObject request) {
        return null;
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

    /** Whether the token logs the user in: a one-time token (used up now) or a refresh token. */
    boolean redeem(String token, ServerData.User user) {
        return oneTime.remove(token, user) || user == refresh.get(token);
    }

    String refreshToken(ServerData.User user) {
        String token = server.newToken();
        refresh.put(token, user);
        return token;
    }
}
