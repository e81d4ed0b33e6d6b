/*
 * Runs AuthorizationFlow and TokenRefreshFlow against a JDK HttpServer on a free local port. Its
 * /token handler records each request's form and answers with the status and body the test has
 * set. The configured token endpoint carries a resource=haiku query, which the tests expect to
 * arrive as a form field. run() starts a flow and keeps idling the main looper until a callback
 * stores its result. The tests cover the authorization URL and its code challenge, state matching
 * on redirects, parsing of error bodies, keeping the refresh token, and the timing of a scheduled
 * refresh.
 */
package auth.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the OAuth flows against a token endpoint served on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class OAuthTokenFlowTest {

    private HttpServer server;
    /**
     * Holds one parsed form per token request, in order of arrival; an empty list means no request
     * reached the endpoint.
     */
    private final List<Map<String, String>> forms = new ArrayList<>();
    /**
     * Both fields are volatile because the test thread writes them and the server's handler thread
     * reads them.
     */
    private volatile int status = 200;
    /**
     * This must be set before any flow reaches the endpoint, because the handler calls getBytes on
     * it.
     */
    private volatile String reply;
    private ServiceConfiguration configuration;

    @Before
    public void startTokenEndpoint() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/token", exchange -> {
            // The form is recorded before the reply is sent, so it is already in the list by the
            // time the flow's callback fires.
            forms.add(parseForm(readAll(exchange.getRequestBody())));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        configuration = new ServiceConfiguration(Uri.parse("https://auth.example/authorize"),
                Uri.parse("http://localhost:" + server.getAddress().getPort() + "/token?resource=haiku"),
                "haiku://oauth", "haiku-client", null);
    }

    @After
    public void stopTokenEndpoint() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void authorizationCodeIsExchangedForTokens() throws Exception {
        AuthorizationFlow flow = new AuthorizationFlow(configuration);
        Uri authorization = flow.buildAuthorizationUri();
        assertEquals("haiku-client", authorization.getQueryParameter("client_id"));
        assertEquals("haiku://oauth", authorization.getQueryParameter("redirect_uri"));
        assertEquals("code", authorization.getQueryParameter("response_type"));
        // The authorization URL must ask for the S256 code challenge method.
        assertEquals("S256", authorization.getQueryParameter("code_challenge_method"));

        // "%20" in the redirect decodes to a space, and the form check below expects the code to
        // arrive as "abc 123".
        assertTrue(flow.handleRedirect(redirect("code=abc%20123", authorization)));
        reply = "{\"access_token\":\"at-1\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"rt-1\"}";
        Object result = run(flow);

        TokenResponse tokens = ((AuthState) result).getTokens();
        assertEquals("at-1", tokens.getAccessToken());
        assertEquals("Bearer", tokens.getTokenType());
        assertEquals("rt-1", tokens.getRefreshToken());
        // expiresAt is expected to be 60 seconds short of the server's expires_in. For example,
        // 3600 s minus 60 s gives 3540000 ms, so early is roughly the time since the response, and
        // it must fall between 0 and 10 s.
        long early = System.currentTimeMillis() + 3540_000L - tokens.getExpiresAt();
        assertTrue(early >= 0 && early < 10_000);

        Map<String, String> form = forms.get(0);
        assertEquals("authorization_code", form.get("grant_type"));
        assertEquals("abc 123", form.get("code"));
        assertEquals("haiku://oauth", form.get("redirect_uri"));
        assertEquals("haiku-client", form.get("client_id"));
        assertEquals("haiku", form.get("resource"));
        // Only client_id identifies the client in the form; no client_secret is sent.
        assertFalse(form.containsKey("client_secret"));
        // The challenge must be the SHA-256 hash of the verifier sent in the form, encoded as
        // URL-safe Base64 with no padding or line wrap.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(form.get("code_verifier").getBytes());
        assertEquals(authorization.getQueryParameter("code_challenge"),
                Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    @Test
    public void redirectsOfOtherFlowsAreIgnoredAndErrorsReportedOnce() {
        AuthorizationFlow flow = new AuthorizationFlow(configuration);
        Uri authorization = flow.buildAuthorizationUri();
        // A second flow on the same configuration gets its own state value, which this flow must
        // reject.
        Uri otherFlow = new AuthorizationFlow(configuration).buildAuthorizationUri();

        assertFalse(flow.handleRedirect(redirect("code=abc", otherFlow)));
        // A redirect with no state at all is rejected as well.
        assertFalse(flow.handleRedirect(Uri.parse("haiku://oauth?code=abc")));
        assertTrue(flow.handleRedirect(redirect("error=access_denied&error_description=Denied", authorization)));

        AuthorizationException denied = (AuthorizationException) run(flow);
        assertEquals(AuthorizationException.ErrorCode.ACCESS_DENIED, denied.getErrorCode());
        assertEquals("Denied", denied.getMessage());
        // A second run reports an IllegalStateException, so a flow delivers its outcome only once.
        assertTrue(run(flow) instanceof IllegalStateException);
        // The error came from the redirect itself, so no token request was made.
        assertTrue(forms.isEmpty());
    }

    @Test
    public void expiredTokensAreRefreshedAndServerErrorsParsed() {
        // A 400 reply with a JSON error body is expected to become an AuthorizationException with
        // the error code and description from that body.
        status = 400;
        reply = "{\"error\":\"invalid_grant\",\"error_description\":\"Refresh token expired\"}";
        // The access token expired one second ago, so refreshing it requires a request.
        TokenResponse expired = new TokenResponse("at-0", "Bearer", System.currentTimeMillis() - 1000, "rt-0");

        AuthorizationException error = (AuthorizationException) run(new TokenRefreshFlow(configuration, expired));

        assertEquals(AuthorizationException.ErrorCode.INVALID_GRANT, error.getErrorCode());
        assertEquals("Refresh token expired", error.getMessage());
        Map<String, String> form = forms.get(0);
        assertEquals("refresh_token", form.get("grant_type"));
        assertEquals("rt-0", form.get("refresh_token"));
        assertEquals("haiku-client", form.get("client_id"));
        assertEquals("haiku", form.get("resource"));
    }

    @Test
    public void refreshedTokensKeepTheRefreshTokenWhenTheServerOmitsIt() {
        // The reply has no refresh_token, so the old one has to be carried over.
        reply = "{\"access_token\":\"at-1\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
        TokenResponse expired = new TokenResponse("at-0", "Bearer", System.currentTimeMillis() - 1000, "rt-0");

        AuthState state = (AuthState) run(new TokenRefreshFlow(configuration, expired));

        assertEquals("at-1", state.getTokens().getAccessToken());
        assertEquals("rt-0", state.getTokens().getRefreshToken());
    }

    @Test
    public void tokensWithoutKnownExpiryAreKeptWithoutRequest() {
        // An expiresAt of 0 counts as unknown expiry: the flow returns the very same tokens and
        // makes no request.
        TokenResponse tokens = new TokenResponse("at-0", "Bearer", 0, null);

        AuthState state = (AuthState) run(new TokenRefreshFlow(configuration, tokens));

        assertSame(tokens, state.getTokens());
        assertTrue(forms.isEmpty());
    }

    @Test
    public void scheduledRefreshKeepsTheRefreshTokenWhenTheServerOmitsIt() {
        reply = "{\"access_token\":\"at-2\",\"token_type\":\"Bearer\",\"expires_in\":3600}";
        // The token expires 60 s from now, and the listener captures whatever the scheduled
        // refresh delivers.
        AuthState state = new AuthState(configuration,
                new TokenResponse("at-1", "Bearer", System.currentTimeMillis() + 60_000, "rt-1"));
        final TokenResponse[] refreshed = new TokenResponse[1];
        state.setListener(new AuthState.AuthStateListener() {
            @Override
            public void onRefreshFailed() {
            }

            @Override
            public void onRefreshed(TokenResponse tokens) {
                refreshed[0] = tokens;
            }
        });

        state.scheduleRefresh();
        // Idling 30 s of looper time makes no request. Another 31 s takes the total past the 60 s
        // to expiry, and the refresh is made.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(forms.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(refreshed);

        assertEquals("at-2", refreshed[0].getAccessToken());
        assertEquals("rt-1", refreshed[0].getRefreshToken());
        assertSame(refreshed[0], state.getTokens());
        assertEquals("rt-1", forms.get(0).get("refresh_token"));
        // Cancelling stops any further timer from running after the test ends.
        state.cancelRefresh();
    }

    private static Uri redirect(String query, Uri authorization) {
        // The state value is copied from the authorization URI and encoded, so the redirect
        // matches that flow.
        return Uri.parse("haiku://oauth?" + query + "&state=" + Uri.encode(authorization.getQueryParameter("state")));
    }

    /** Starts the flow and waits for its callback: the AuthState, or the error. */
    private static Object run(Flow flow) {
        // A one-element array lets the anonymous callback store either the AuthState or the
        // exception.
        final Object[] result = new Object[1];
        flow.start(new Flow.FlowCallback() {
            @Override
            public void onComplete(AuthState authState) {
                result[0] = authState;
            }

            @Override
            public void onError(Exception exception) {
                result[0] = exception;
            }
        });
        await(result);
        return result[0];
    }

    private static void await(Object[] box) {
        // Polls for up to 10 s. Each pass idles the main looper, so callbacks posted there run
        // while the request completes on other threads.
        long deadline = System.currentTimeMillis() + 10_000;
        while (box[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no callback", box[0] != null);
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop reads until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws java.io.UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        // Each pair has to contain '='. Keys are kept as they are and only the values are
        // URL-decoded.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
