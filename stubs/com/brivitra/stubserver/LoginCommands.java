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
// The OAuth2 login (an environment whose LOGIN.AUTH_TYPE is 1) goes to a plain authorization server:
// its sign-in page (GET /oauth2/authorize: a form for the user ID and password that posts back to
// it) sends the browser back to the app's redirect address with a code, and its token endpoint (POST
// /oauth2/token) trades the code (with its PKCE verifier), or a refresh token, for an access token,
// with which the CreateSession command (POST .../OAuth2/CREATESESSION) opens the user's session.
// Only the client ID given in the data's server.oauth2ClientId is served.
// An authentication step that a screen asks for (a server with the ChallengeQuestions capability,
// 8.4 on): ResolveMultipleContexts answers the step that the user's authenticationStep names, the
// password card ("password", ValidateUser) or the web form ("webForm": GetWebFormAuthSettings points
// the app at this server's sign-in form, GET /webform, which sends the app a SAML response naming the
// user; ValidateWebFormAuth takes the assertion that it issued).
package com.brivitra.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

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
    /** The OAuth2 codes given out (each with its user, redirect address and PKCE challenge), and the tokens. */
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();
    /** The web form's assertions, each for its user. */
    private final Map<String, ServerData.User> assertions = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, ServerData.User> oauthRefresh = new ConcurrentHashMap<>();

    private static final class Grant {
        final ServerData.User user;
        final String redirect;
        final String challenge;

        Grant(ServerData.User user, String redirect, String challenge) {
            this.user = user;
            this.redirect = redirect;
            this.challenge = challenge;
        }
    }

    LoginCommands(StandInServer server) {
        this.server = server;
    }

    /** The login service's own commands, which a bearer token authorizes. */
    static boolean serves(String path) {
        return path.contains("/internal/MobileAuth/") || path.startsWith("/oauth2/") || path.endsWith("/OAuth2/CREATESESSION")
                || path.equals("/webform");
    }

    void handle(ServerData data, HttpExchange exchange, String path, byte[] body) throws Exception {
        if (path.equals("/webform")) {
            webForm(data, exchange, form(exchange.getRequestURI().getRawQuery()), form(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        if (path.startsWith("/oauth2/")) {
            authorization(data, exchange, path, form(exchange.getRequestURI().getRawQuery()), form(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        String bearer = exchange.getRequestHeaders().getFirst("Authorization");
        String token = bearer == null ? null : bearer.substring(bearer.indexOf(' ') + 1);
        JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answer;
        if (path.endsWith("/VALIDATE2FAPASSCODE")) {
            answer = validatePasscode(attempts.remove(String.valueOf(token)), StandInServer.text(request, "Passcode"));
        } else if (path.endsWith("/OAuth2/CREATESESSION")) {
            ServerData.User user = accessTokens.get(String.valueOf(token));
            answer = user == null ? null : server.session(user);
        } else if (path.endsWith("/CHECKPIN")) {
            answer = checkPin(checkPin.get(String.valueOf(token)), StandInServer.decryptPassword(StandInServer.text(request, "PIN")));
        } else {
            StandInServer.send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "application/json", new byte[0]);
            return;
        }
        if (answer == null) {
            StandInServer.error(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "INVALID-AUTH-TOKEN", "The sign-in attempt has ended");
            return;
        }
        StandInServer.send(exchange, HttpURLConnection.HTTP_OK, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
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
        } else if (command.endsWith(".Authentication.ResolveMultipleContexts")) {
            String device = "webForm".equals(user.authenticationStep) ? "35" : "9";
            JsonObject step = new JsonObject();
            step.addProperty("DeviceID", device);
            step.addProperty("DeviceType", device);
            JsonArray primary = new JsonArray();
            primary.add(step);
            answer.addProperty("Context", request.getAsJsonArray("ContextList").get(0).getAsInt());
            answer.add("PrimaryAuthDevices", primary);
            answer.add("SecondaryAuthDevices", new JsonArray());
        } else if (command.endsWith(".Authentication.ValidateUser")) {
            ServerData.User validated = data.findUser(StandInServer.text(request, "LoginID"));
            if (validated != null && validated.password.equals(StandInServer.decryptPassword(StandInServer.text(request, "Password")))) {
                answer.addProperty("Success", true);
                session.authenticated.add(String.valueOf(StandInServer.text(request, "Context")));
                answer.addProperty("UserRecordID", validated.userId);
                answer.addProperty("Username", validated.loginId);
            } else {
                answer.addProperty("ErrorMessage", "The user ID or password is not right.");
                answer.addProperty("CanRetry", true);
            }
        } else if (command.endsWith(".Authentication.GetWebFormAuthSettings")) {
            JsonObject settings = new JsonObject();
            settings.addProperty("WebFormBaseURL", "http://127.0.0.1:" + server.getPort() + "/webform");
            settings.addProperty("Audience", "haiku");
            settings.addProperty("Username", StandInServer.text(request, "LoginID"));
            answer.add("WebFormAuthSettings", settings);
        } else if (command.endsWith(".Authentication.ValidateWebFormAuth")) {
            String xml = new String(Base64.getDecoder().decode(String.valueOf(StandInServer.text(request, "Token"))), StandardCharsets.UTF_8);
            Matcher id = Pattern.compile("<saml:Assertion ID=\"([^\"]+)\"").matcher(xml);
            ServerData.User validated = id.find() ? assertions.remove(id.group(1)) : null;
            if (validated != null) {
                answer.addProperty("EmpID", validated.userId);
                answer.addProperty("Username", validated.loginId);
            } else {
                answer.addProperty("ErrorMessage", "The sign-in was not accepted.");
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

    private void authorization(ServerData data, HttpExchange exchange, String path, Map<String, String> query, Map<String, String> posted) throws Exception {
        if (path.equals("/oauth2/authorize")) {
            if (data.server.oauth2ClientId == null || !data.server.oauth2ClientId.equals(query.get("client_id"))) {
                StandInServer.send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "text/html", "<html><body><p>This app is not known here.</p></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean signingIn = "POST".equals(exchange.getRequestMethod());
            ServerData.User user = signingIn ? data.findUser(posted.get("loginId")) : null;
            if (user != null && user.password.equals(posted.get("password"))) {
                String code = server.newToken();
                codes.put(code, new Grant(user, query.get("redirect_uri"), query.get("code_challenge")));
                exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code
                        + "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8));
                StandInServer.send(exchange, HttpURLConnection.HTTP_MOVED_TEMP, "text/html", new byte[0]);
                return;
            }
            String page = "<html><body><form method=\"post\">" + (signingIn ? "<p>The user ID or password is not right.</p>" : "")
                    + "<input name=\"loginId\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
            StandInServer.send(exchange, HttpURLConnection.HTTP_OK, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/oauth2/token")) {
            ServerData.User user = null;
            if ("authorization_code".equals(posted.get("grant_type"))) {
                Grant grant = codes.remove(String.valueOf(posted.get("code")));
                if (grant != null && grant.redirect.equals(posted.get("redirect_uri"))
                        && (grant.challenge == null || grant.challenge.equals(challenge(posted.get("code_verifier"))))) {
                    user = grant.user;
                }
            } else if ("refresh_token".equals(posted.get("grant_type"))) {
                user = oauthRefresh.get(String.valueOf(posted.get("refresh_token")));
            }
            JsonObject answer = new JsonObject();
            if (user == null) {
                answer.addProperty("error", "invalid_grant");
                StandInServer.send(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String access = server.newToken();
            String refreshToken = server.newToken();
            accessTokens.put(access, user);
            oauthRefresh.put(refreshToken, user);
            answer.addProperty("access_token", access);
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("expires_in", 3600);
            answer.addProperty("refresh_token", refreshToken);
            StandInServer.send(exchange, HttpURLConnection.HTTP_OK, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", new byte[0]);
        }
    }

    /**
     * The web form: a sign-in form for the user ID and password; the right ones send the app (at the
     * address that its SAML request names) a SAML response with an assertion for the user.
     */
    private void webForm(ServerData data, HttpExchange exchange, Map<String, String> query, Map<String, String> posted) throws Exception {
        boolean signingIn = "POST".equals(exchange.getRequestMethod());
        ServerData.User user = signingIn ? data.findUser(posted.get("loginId")) : null;
        if (user != null && user.password.equals(posted.get("password"))) {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            try (InflaterOutputStream inflater = new InflaterOutputStream(request, new Inflater(true))) {
                inflater.write(Base64.getMimeDecoder().decode(query.get("SAMLRequest")));
            }
            Matcher consumer = Pattern.compile("AssertionConsumerServiceURL=\"([^\"]+)\"").matcher(request.toString(StandardCharsets.UTF_8.name()));
            consumer.find();
            String id = "_" + server.newToken();
            assertions.put(id, user);
            String xml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
                    + "<saml:Assertion ID=\"" + id + "\"><saml:Subject><saml:NameID>" + user.loginId + "</saml:NameID></saml:Subject></saml:Assertion>"
                    + "</samlp:Response>";
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(response, new Deflater(Deflater.DEFAULT_COMPRESSION, true))) {
                deflater.write(xml.getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().set("Location", consumer.group(1) + "?SAMLResponse="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(response.toByteArray()), StandardCharsets.UTF_8));
            StandInServer.send(exchange, HttpURLConnection.HTTP_MOVED_TEMP, "text/html", new byte[0]);
            return;
        }
        String page = "<html><body><form method=\"post\">" + (signingIn ? "<p>The user ID or password is not right.</p>" : "")
                + "<input name=\"loginId\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>";
        StandInServer.send(exchange, HttpURLConnection.HTTP_OK, "text/html", page.getBytes(StandardCharsets.UTF_8));
    }

    /** PKCE's S256 challenge of a code verifier. */
    private static String challenge(String verifier) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(verifier).getBytes(StandardCharsets.US_ASCII));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
    }

    /** A query or form body's fields. */
    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String field : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int equals = field.indexOf('=');
            fields.put(URLDecoder.decode(equals < 0 ? field : field.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(field.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Whether the token logs the user in: a one-time token (used up now) or a refresh token. */
    boolean redeem(String token, ServerData.User user) {
        return oneTime.remove(token, user) || user == refresh.get(token);
    }
}
