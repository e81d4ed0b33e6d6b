/*
 * Logs in through a Connection against an HttpServer on a free loopback port, whose single handler
 * records each request and answers from replies by the last segment of the path. startServer
 * builds both the server and the connection. Each test fills replies, then logIn blocks on the
 * Owner's latch until onLoginComplete fires. Exchanges keep arrival order, so index 0 is the JSON
 * login and index 1 whatever followed it: the keep-alive or the facade login. The tests check the
 * session that is kept, the headers and bodies sent, and how facade failures become error codes.
 */
package com.brivitra.haiku.communication.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginListener;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.ResponseStatus;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.util.Accessibility;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Logging in through HaikuClientInfo against a server on this machine: the ECF login, the legacy
 * facade login it falls back to, and what the session keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCommandTest {

    /**
     * A successful JSON login reply: code 0, session token S-1, timeout 900 and the securityPoints
     * setting "1;2". From that setting the first test expects Schedule to be enabled and InBasket
     * to be unavailable.
     */
    private static final String ECF_LOGIN_OK = "{\"Code\":0,\"Message\":\"Welcome\","
            + "\"ServerInfo\":{\"Version\":\"8.4\",\"EncryptionKey\":\"K1\",\"Capabilities\":{}},"
            + "\"SessionInfo\":{\"Token\":\"S-1\",\"Timeout\":900},"
            + "\"UserInfo\":{\"UserID\":\"U1\",\"LoginID\":\"doc1\",\"Name\":\"Dr One\",\"Departments\":[],"
            + "\"Settings\":{\"securityPoints\":\"1;2\"}}}";

    /**
     * One request as the handler saw it: its path, the three headers it copies (null where the
     * request lacked one) and its body decoded as UTF-8.
     */
    static final class Exchange {
        String path;
        Map<String, String> headers = new HashMap<>();
        String body;
    }

    private HttpServer server;
    /**
     * The handler runs on the server's thread while the test thread reads, so a copy-on-write list
     * gives each read a consistent view without locking.
     */
    private final List<Exchange> exchanges = new CopyOnWriteArrayList<>();
    /** Replies by the last segment of the request path: status, then body. */
    private final Map<String, Object[]> replies = new HashMap<>();
    private Connection connection;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; the service URL below reads the chosen one
        // back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Exchange seen = new Exchange();
            seen.path = exchange.getRequestURI().getPath();
            // Only these three headers are copied; getFirst gives null for one that was not sent,
            // which the asserts can tell apart from an empty value.
            for (String name : new String[]{"X-Login", "X-Session", "Interconnect_SessionToken"}) {
                seen.headers.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            seen.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            exchanges.add(seen);
            // The reply is looked up by the text after the last '/', so
            // "/Interconnect/httplistener.ashx" finds "httplistener.ashx"; every path a test
            // triggers needs an entry here.
            Object[] reply = replies.get(seen.path.substring(seen.path.lastIndexOf('/') + 1));
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", seen.path.endsWith(".ashx") ? "application/soap+xml" : "application/json");
            // Every reply carries tok-77 under the header that HEADER.LOGIN_RESPONSE_KEY names;
            // the keep-alive test expects it back as "Token tok-77" through HEADER.REQUEST_FORMAT.
            exchange.getResponseHeaders().set("X-Session-Token", "tok-77");
            // For an empty body the length is 0, which makes HttpServer send a chunked reply that
            // closing the stream ends.
            exchange.sendResponseHeaders((Integer) reply[0], body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();

        Map<String, String> headers = new HashMap<>();
        headers.put("HEADER.LOGIN_KEY", "X-Login");
        // With doc1, secret and no refresh token, the first test expects this template to yield
        // "doc1:secret:", the empty refresh token leaving the trailing colon.
        headers.put("HEADER.LOGIN_FORMAT", "$user:$password:$refreshtoken");
        headers.put("HEADER.LOGIN_RESPONSE_KEY", "X-Session-Token");
        headers.put("HEADER.REQUEST_KEY", "X-Session");
        headers.put("HEADER.REQUEST_FORMAT", "Token $token");
        URL serviceUrl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/Interconnect/");
        connection = Connection.createUnauthenticatedConnection(
                new HaikuClientInfo(serviceUrl, "device-7", headers, "1.0"), ContextType.ROOT, "8.4");
    }

    @After
    public void stopServer() {
        connection.shutdown(true);
        server.stop(0);
    }

    /**
     * Copies the stream until read returns -1; with a non-empty buffer, read returns at least one
     * byte until the end, so the loop stops only there.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String soap(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    /**
     * Receives the login's completion: the latch opens on the first onLoginComplete, and its
     * fields are read only after the await, which makes them visible to the test thread.
     */
    private static final class Owner implements CommandOwner, LoginListener {
        final CountDownLatch done = new CountDownLatch(1);
        final CommandCollection commands = new CommandCollection(this);
        LoginResponse response;
        EpicSettings settings;
        CommandError error;

        @Override public CommandCollection getCommandCollection() { return commands; }

        @Override
        public void onLoginComplete(Connection c, LoginResponse r, LoginCredential credentials, EpicSettings s, CommandError e) {
            response = r;
            settings = s;
            error = e;
            done.countDown();
        }
    }

    /**
     * Fails the test if no completion arrives within ten seconds; each call makes a fresh Owner,
     * so one connection can log in repeatedly.
     */
    private Owner logIn() throws InterruptedException {
        Owner owner = new Owner();
        connection.beginLogin(new LoginCredential("doc1", "secret"), owner);
        assertTrue(owner.done.await(10, TimeUnit.SECONDS));
        return owner;
    }

    @Test
    public void ecfLoginKeepsTheSessionAndItsTokenGoesOutWithTheKeepAlive() throws Exception {
        replies.put("Epic.Mobile.Core.Login", new Object[]{200, ECF_LOGIN_OK});
        replies.put("httplistener.ashx", new Object[]{200, soap("<KeepAliveResponse/>")});

        Owner owner = logIn();

        assertNull(owner.error);
        assertEquals(ResponseStatus.Success, owner.response.getStatus());
        assertEquals("S-1", owner.settings.getSessionToken());
        assertEquals("U1", owner.settings.getUserID());
        assertEquals(900.0, owner.settings.getSessionTimeout(), 0);
        assertEquals(Accessibility.Enabled, owner.settings.getAccessibility(HaikuSecurityPoint.Schedule));
        assertEquals(Accessibility.Unavailable, owner.settings.getAccessibility(HaikuSecurityPoint.InBasket));
        assertTrue(connection.isConnectionAuthenticated());
        // The first exchange is the JSON login, under internal/Mobile/Internal below the service
        // base.
        Exchange login = exchanges.get(0);
        assertEquals("/Interconnect/internal/Mobile/Internal/Epic.Mobile.Core.Login", login.path);
        assertEquals("doc1:secret:", login.headers.get("X-Login"));
        assertTrue(login.body, login.body.contains("\"LoginID\":\"doc1\""));
        // The login ID travels as plain JSON, while the password text must not appear anywhere in
        // the body.
        assertFalse("the password goes out scrambled", login.body.contains("secret"));

        final CountDownLatch alive = new CountDownLatch(1);
        final CommandError[] keepAliveError = {null};
        // The keep-alive runs with no owner; its listener records the command's error and opens
        // the latch, so the asserts below wait for the reply.
        connection.getKeepAliveCommand().beginExecuteWithDelegate(null, new CommandListener<Object, Object>() {
            @Override
            public void commandDidFinish(CommandOwner sender, Command<?, ?> finished) {
                keepAliveError[0] = finished.getError();
                alive.countDown();
            }
        });
        assertTrue(alive.await(10, TimeUnit.SECONDS));
        assertNull(keepAliveError[0]);
        Exchange keepAlive = exchanges.get(1);
        assertEquals("/Interconnect/httplistener.ashx", keepAlive.path);
        // The session header is built from the tok-77 header of the login reply, while the SOAP
        // body carries the session token S-1 from the JSON reply.
        assertEquals("Token tok-77", keepAlive.headers.get("X-Session"));
        assertTrue(keepAlive.body, keepAlive.body.contains("<Guid>S-1</Guid>"));
    }

    @Test
    public void serverWithoutEcfLoginIsLoggedIntoThroughTheFacade() throws Exception {
        // A 404 on the JSON login makes the connection try the SOAP facade on httplistener.ashx
        // instead; that attempt is exchange 1.
        replies.put("Epic.Mobile.Core.Login", new Object[]{404, "{}"});
        replies.put("httplistener.ashx", new Object[]{200, soap("<LoginResponse>"
                + "<Code>0</Code><Guid>G-9</Guid><UserId>U9</UserId><Name>Dr Nine</Name>"
                + "<ServerVersion>8.2</ServerVersion></LoginResponse>")});

        Owner owner = logIn();

        assertNull(owner.error);
        assertEquals(ResponseStatus.Success, owner.response.getStatus());
        assertEquals("G-9", owner.settings.getSessionToken());
        assertEquals("U9", owner.settings.getUserID());
        Exchange facade = exchanges.get(1);
        assertEquals("/Interconnect/httplistener.ashx", facade.path);
        assertTrue(facade.body, facade.body.contains("<UserID>doc1</UserID>"));
        assertFalse("the password goes out scrambled", facade.body.contains("secret"));
    }

    @Test
    public void facadeFaultsReachTheOwnerAsErrors() throws Exception {
        replies.put("Epic.Mobile.Core.Login", new Object[]{404, "{}"});
        // Each row is the facade's status, its body and the error code the owner should get. An
        // empty 404 and an unrecognised 500 body both give BadClientConfiguration, while a fault's
        // faultstring selects its own code.
        Object[][] cases = {
                {404, "", ErrorCode.BadClientConfiguration},
                {500, soap("<soap:Fault><faultcode>soap:Server</faultcode>"
                        + "<faultstring>PATIENT-WORKSPACE-CLOSED</faultstring></soap:Fault>"), ErrorCode.PatientWorkspaceClosed},
                {500, soap("<soap:Fault><faultstring>INVALID-DST-DATE-TIME</faultstring></soap:Fault>"), ErrorCode.InvalidSerializedTime},
                {500, "not a fault", ErrorCode.BadClientConfiguration},
        };
        // The same connection logs in once per case; replacing the .ashx entry each time changes
        // only the facade's answer.
        for (Object[] c : cases) {
            replies.put("httplistener.ashx", new Object[]{c[0], c[1]});

            Owner owner = logIn();

            assertEquals(ResponseStatus.CommandFailure, owner.response.getStatus());
            assertEquals(c[0] + " " + c[1], c[2], owner.error.getErrorCode());
        }
    }
}
