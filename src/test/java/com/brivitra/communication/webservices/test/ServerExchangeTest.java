package com.brivitra.communication.webservices.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivitra.communication.AbstractCommandHandler;
import com.brivitra.communication.AuthenticationState;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ConnectionListener;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ErrorCode;
import com.brivitra.communication.ErrorMessageProvider;
import com.brivitra.communication.KeepAliveRequest;
import com.brivitra.communication.KeepAliveResponse;
import com.brivitra.communication.LoginCredential;
import com.brivitra.communication.LoginResponse;
import com.brivitra.communication.LogoutRequest;
import com.brivitra.communication.LogoutResponse;
import com.brivitra.communication.ServerInfo;
import com.brivitra.communication.TypedCommandDelegate;
import com.brivitra.communication.webservices.WebClientInfo;
import com.brivitra.communication.webservices.execution.RemoteServiceException;
import com.brivitra.util.AsyncOperation;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Commands run over a connection to a web service served on this machine.
 */
public class ServerExchangeTest {

    /** One request as the server saw it. */
    static final class Exchange {
        String path;
        String sessionToken;
        String contentType;
        byte[] body;
        long at;
    }

    private HttpServer server;
    private final List<Exchange> exchanges = new CopyOnWriteArrayList<>();
    private volatile int status = 200;
    private volatile String contentType = "application/json";
    private volatile byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
    private Connection connection;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Exchange seen = new Exchange();
            seen.path = exchange.getRequestURI().getPath();
            seen.sessionToken = exchange.getRequestHeaders().getFirst("Interconnect_SessionToken");
            seen.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            seen.body = readAll(exchange.getRequestBody());
            seen.at = System.currentTimeMillis();
            exchanges.add(seen);
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        if (connection != null) {
            connection.shutdown(true);
        }
        server.stop(0);
    }

    /** A connection to the local server; 8.2 and later speak Web API, older servers WCF. */
    private Connection connect(String serverVersion) throws Exception {
        URL endpoint = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/Interconnect/");
        connection = new Connection(new TestClientInfo(endpoint), ContextType.ROOT);
        EpicSettings settings = new EpicSettings(new ServerInfo("", serverVersion, true, Collections.<String>emptySet(), false, "", false));
        settings.setSessionToken("session-1");
        connection.setEpicSettings(settings);
        return connection;
    }

    private void answer(int code, String type, byte[] body) {
        status = code;
        contentType = type;
        reply = body;
    }

    @Test
    public void webApiCommandAnswerReachesItsOwner() throws Exception {
        connect("8.2");
        answer(200, "application/json", "{\"ExternalAllergies\":true,\"StatusMessage\":\"2 on file\"}".getBytes(StandardCharsets.UTF_8));
        AllergyRequest request = new AllergyRequest();
        request.setPatientID("Z100");
        Owner owner = new Owner();

        Command<AllergyRequest, AllergyResponse> command = connection.createCommand("Test.GetAllergies", request, AllergyResponse.class);
        command.beginExecute(owner, new TypedCommandDelegate<AllergyRequest, AllergyResponse, Owner>() {
            @Override
            public void didFinish(Owner finishedOwner, Command<AllergyRequest, AllergyResponse> finished) {
                finishedOwner.finish(finished.getResponse(), finished.getError());
            }
        });

        assertTrue(owner.done.await(10, TimeUnit.SECONDS));
        assertNull(owner.error);
        AllergyResponse response = (AllergyResponse) owner.response;
        assertTrue(response.isExternalAllergies());
        assertEquals("2 on file", response.getStatusMessage());
        Exchange seen = exchanges.get(0);
        assertEquals("/Interconnect/internal/Mobile/Test/Test.GetAllergies", seen.path);
        assertEquals("session-1", seen.sessionToken);
        assertEquals("application/json; charset=utf-8", seen.contentType);
        assertEquals(JsonParser.parseString("{\"DisplayReviewed\":false,\"PatientID\":\"Z100\",\"Verbose\":false}"),
                JsonParser.parseString(new String(seen.body, StandardCharsets.UTF_8)));
    }

    @Test
    public void olderServerIsCalledThroughWcf() throws Exception {
        connect("7.9");
        answer(200, "application/json", "{\"ExternalAllergies\":true}".getBytes(StandardCharsets.UTF_8));
        Owner owner = new Owner();

        new AllergyCommand().beginCommand(connection, new AllergyRequest(), owner);

        assertTrue(owner.done.await(10, TimeUnit.SECONDS));
        assertTrue(((AllergyResponse) owner.response).isExternalAllergies());
        assertEquals("/Interconnect/wcf/Test.Mobile.GeneratedServices/Test.svc/rest/Test.GetAllergies", exchanges.get(0).path);

        // a WCF 404 without the end-point phrase is a bad client configuration
        answer(404, "text/plain", new byte[0]);
        Owner failed = new Owner();
        new AllergyCommand().beginCommand(connection, new AllergyRequest(), failed);
        assertTrue(failed.done.await(10, TimeUnit.SECONDS));
        assertEquals(ErrorCode.BadClientConfiguration, failed.error.getErrorCode());
    }

    @Test
    public void errorStatusReachesTheOwnerAndTheConnectionDelegate() throws Exception {
        connect("8.2");
        final List<Set<CommandOption>> delegated = new CopyOnWriteArrayList<>();
        connection.setDelegate(new ConnectionListener() {
            @Override public void notifyMessage(Connection c, String title, String text) { }
            @Override public ErrorMessageProvider getCommandCache() { return null; }
            @Override public void notifyError(Connection c, CommandError error, Set<CommandOption> options) {
                delegated.add(options);
            }
        });
        Object[][] cases = {
                {401, "{}", ErrorCode.AuthorizationRequired},
                {404, "{}", ErrorCode.CommandNotFound},
                {400, "{}", ErrorCode.BadRequest},
                {500, "\"database offline\"", ErrorCode.ServerFailure},
                {500, "{\"ExceptionType\":\"INVALID-AUTH-TOKEN\",\"Message\":\"expired\"}", ErrorCode.NotAuthorized},
                {500, "{\"ExceptionType\":\"INVALID-CLIENT-TIME\"}", ErrorCode.InvalidClientTime},
        };
        CommandError last = null;
        for (Object[] c : cases) {
            answer((Integer) c[0], "application/json", ((String) c[1]).getBytes(StandardCharsets.UTF_8));
            Owner owner = new Owner();

            new AllergyCommand().beginCommand(connection, new AllergyRequest(), owner);

            assertTrue(owner.done.await(10, TimeUnit.SECONDS));
            assertNull(owner.response);
            assertEquals("status " + c[0] + " " + c[1], c[2], owner.error.getErrorCode());
            last = owner.error;
        }
        RemoteServiceException cause = (RemoteServiceException) last.getCause();
        assertEquals(500, cause.getStatusCode());
        assertEquals("INVALID-CLIENT-TIME", cause.getErrorType());
        assertEquals(cases.length, delegated.size());
        assertTrue(delegated.get(0).contains(CommandOption.SuppressConnectionErrors));
    }

    @Test
    public void aCommandWithoutAConnectionFailsWithNoConnectionToItsOwner() throws Exception {
        Owner owner = new Owner();

        Command<AllergyRequest, AllergyResponse> command = new Command<>(null, "Test.GetAllergies", AllergyRequest.class, AllergyResponse.class);
        command.beginExecute(owner, new TypedCommandDelegate<AllergyRequest, AllergyResponse, Owner>() {
            @Override
            public void didFinish(Owner finishedOwner, Command<AllergyRequest, AllergyResponse> finished) {
                finishedOwner.finish(finished.getResponse(), finished.getError());
            }
        });

        assertTrue(owner.done.await(10, TimeUnit.SECONDS));
        assertEquals(ErrorCode.NoConnection, owner.error.getErrorCode());
        assertTrue(exchanges.isEmpty());
    }

    @Test
    public void uploadIsSentAsMultipartAndBinaryResponseIsReadFromItsPart() throws Exception {
        connect("8.2");
        answer(200, "application/json", "{\"Message\":\"stored\",\"Bytes\":3}".getBytes(StandardCharsets.UTF_8));
        ObjectWithDataProperty upload = (ObjectWithDataProperty) SerializationTest.newRecord(ObjectWithDataProperty.class);
        upload.setPatientID("Z7");
        upload.setFileName_Data(new byte[]{'\r', '\n', 0x7f});
        Owner owner = new Owner();

        Command<ObjectWithDataProperty, Upload1Response> command = connection.createCommand("Test.Upload", upload, Upload1Response.class);
        command.beginExecuteWithDelegate(owner, new OwnerDelegate());

        assertTrue(owner.done.await(10, TimeUnit.SECONDS));
        assertEquals(3, ((Upload1Response) owner.response).getBytes());
        Exchange seen = exchanges.get(0);
        String boundary = seen.contentType.substring("multipart/mixed+json; boundary=".length());
        String body = new String(seen.body, StandardCharsets.ISO_8859_1);
        assertTrue(body, body.startsWith("\r\n--" + boundary + "\r\nContent-Type: application/json; charset=utf-8\r\n\r\n{"));
        assertTrue(body, body.contains("\"FileName_Data\":null"));
        assertTrue(body, body.contains("--" + boundary + "\r\nContent-Disposition: inline; name=\"FileName_Data\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n\r\n\u007f\r\n--" + boundary + "--\r\n"));

        // a record with bytes comes back as a JSON part followed by one part per binary value
        String multipart = "--b1\r\nContent-Type: application/json; charset=utf-8\r\n\r\n"
                + "{\"PatientID\":\"Z8\",\"FileName_Data\":null}\r\n"
                + "--b1\r\nContent-Disposition: inline; name=\"FileName_Data\"\r\n\r\n\u0001\r\n\u0002\r\n--b1--\r\n";
        answer(200, "multipart/mixed+json", multipart.getBytes(StandardCharsets.ISO_8859_1));
        Owner reader = new Owner();
        Command<AllergyRequest, ObjectWithDataProperty> download = connection.createCommand("Test.Download", new AllergyRequest(), ObjectWithDataProperty.class);
        download.beginExecuteWithDelegate(reader, new OwnerDelegate());

        assertTrue(reader.done.await(10, TimeUnit.SECONDS));
        assertNull(reader.error);
        ObjectWithDataProperty record = (ObjectWithDataProperty) reader.response;
        assertEquals("Z8", record.getPatientID());
        assertArrayEquals(new byte[]{1, '\r', '\n', 2}, record.getFileName_Data());
    }

    @Test
    public void keepAliveIsSentAtHalfTheSessionTimeoutAndKeepsTheSessionOpen() throws Exception {
        connect("8.2");
        answer(200, "application/json", "{\"KeepAliveResult\":true}".getBytes(StandardCharsets.UTF_8));
        EpicSettings settings = connection.getEpicSettings();
        settings.setSessionTimeout(4);
        long start = System.currentTimeMillis();

        connection.didBecomeAuthenticated(settings);
        Thread.sleep(5500);

        assertFalse(exchanges.isEmpty());
        Exchange first = exchanges.get(0);
        assertEquals("/Interconnect/internal/Mobile/Test/" + KeepAliveRequest.URN, first.path);
        assertTrue("sent after " + (first.at - start) + " ms", first.at - start >= 1900);
        assertTrue(connection.isConnectionAuthenticated());
    }

    @Test
    public void sessionEndsAtItsTimeoutWhenKeepAlivesFail() throws Exception {
        connect("8.2");
        answer(500, "application/json", "\"busy\"".getBytes(StandardCharsets.UTF_8));
        EpicSettings settings = connection.getEpicSettings();
        settings.setSessionTimeout(4);

        connection.didBecomeAuthenticated(settings);
        Thread.sleep(2500);
        assertEquals(AuthenticationState.Authenticated, connection.getState());
        long deadline = System.currentTimeMillis() + 6000;
        while (connection.getState() == AuthenticationState.Authenticated && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }

        assertFalse(exchanges.isEmpty());
        assertEquals(AuthenticationState.Unauthenticated, connection.getState());
        assertFalse(connection.isConnectionAuthenticated());
    }

    static final class Owner implements CommandOwner {
        private final CommandCollection commands = new CommandCollection(this);
        final CountDownLatch done = new CountDownLatch(1);
        volatile Object response;
        volatile CommandError error;

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        void finish(Object value, CommandError commandError) {
            response = value;
            error = commandError;
            done.countDown();
        }
    }

    static final class OwnerDelegate extends TypedCommandDelegate<Object, Object, Owner> {
        @Override
        public void didFinish(Owner owner, Command<Object, Object> command) {
            owner.finish(command.hasError() ? null : command.getResponse(), command.getError());
        }
    }

    /** The way the app's commands run: the handler hears the outcome with its owner. */
    static final class AllergyCommand extends AbstractCommandHandler<AllergyRequest, AllergyResponse, Owner> {
        @Override
        public String getCommandName() {
            return "Test.GetAllergies";
        }

        @Override
        public Class<AllergyResponse> getResponseClass() {
            return AllergyResponse.class;
        }

        @Override
        public void onCommandFinished(AllergyResponse response, Owner owner) {
            owner.finish(response, null);
        }

        @Override
        public void onCommandError(CommandError error, Owner owner) {
            owner.finish(null, error);
        }
    }

    /** Client info for a service group "Mobile", module "Test". */
    static final class TestClientInfo extends WebClientInfo {
        TestClientInfo(URL endpoint) {
            super(endpoint, "Mobile", "Test", TimeZone.getDefault(), 30.0, "Haiku", ClientType.Haiku, "device-1", false, false);
        }

        @Override
        protected Command<?, ? extends LoginResponse> createCommand(Connection connection, LoginCredential credentials) {
            return null;
        }

        @Override
        protected Command<?, ? extends LoginResponse> createLoginCommand(Connection connection, LoginCredential credentials) {
            return null;
        }

        @Override
        protected Command<KeepAliveRequest, KeepAliveResponse> createKeepAliveCommand(Connection connection) {
            Command<KeepAliveRequest, KeepAliveResponse> command = new Command<>(connection, KeepAliveRequest.URN, new KeepAliveRequest(), KeepAliveResponse.class);
            command.addOption(CommandOption.SuppressConnectionErrors);
            return command;
        }

        @Override
        protected Command<LogoutRequest, LogoutResponse> createLogoutCommand(Connection connection) {
            return new Command<>(connection, LogoutRequest.URN, new LogoutRequest(), LogoutResponse.class);
        }

        @Override
        protected void finishOperation(AsyncOperation operation) {
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
