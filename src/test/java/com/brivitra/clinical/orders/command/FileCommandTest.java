/*
 * Runs the File order command against a JDK HttpServer on a free loopback port, so each test can
 * choose the status and JSON the server answers with and then check what the executor posted. A
 * test sets status and reply, makes one fileOrders call and waits on the listener's latch for the
 * asynchronous finish. The server handler records the request path and body in volatile fields.
 * The test thread reads those fields only after the latch opens. The setup points a Connection at
 * the server's "/Interconnect/" base with a session token, and teardown shuts that connection down
 * before it stops the server.
 */
package com.brivitra.clinical.orders.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivitra.clinical.orders.dxwizard.OrderSection;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.Connection;
import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.ServerInfo;
import com.brivitra.haiku.communication.support.HaikuClientInfo;
import com.brivitra.model.orderentry.ErrorMessage;
import com.brivitra.util.EnumUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Signing orders through the File command against a server on this machine: the start request,
 * the step the server leads to, and a failed call.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCommandTest {

    private HttpServer server;
    /**
     * Each test sets status and reply before it makes its call; the server's handler thread reads
     * them, which is why they are volatile.
     */
    private volatile int status;
    private volatile String reply;
    /**
     * path and body are written on the handler thread and read by the test only after
     * listener.done opens.
     */
    private volatile String path;
    private volatile String body;
    private Connection connection;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick any free port, which is read back below through getAddress;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" catches every request path, so the test can check the path the
        // executor chose with a suffix match.
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            // The whole request body is drained before any reply is written, so the tests can
            // parse it afterwards.
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Encodes reply here, so a test must set it before triggering a request; the length
            // sent is the byte count, not the char count.
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            // Closing the response stream is what completes the exchange for the client.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        URL serviceUrl = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/Interconnect/");
        connection = new Connection(new HaikuClientInfo(serviceUrl, "device-1", new HashMap<String, String>(), "1.0"), ContextType.ROOT);
        EpicSettings settings = new EpicSettings(new ServerInfo("", "8.4", true, Collections.<String>emptySet(), false, "", false));
        // The settings, with session token S-1, are attached before any command runs.
        settings.setSessionToken("S-1");
        connection.setEpicSettings(settings);
    }

    @After
    public void stopServer() {
        // The connection is shut down before the server stops, so no command is still aimed at a
        // closed port.
        connection.shutdown(true);
        server.stop(0);
    }

    @Test
    public void signingStartsTheFileWizardAndTheServerLeadsToItsNextStep() throws Exception {
        status = 200;
        // CurrentStepType 14 is checked at the end of the test, where EnumUtil.findByValue maps it
        // to OrderSection.Interactions.
        reply = "{\"FileToken\":\"F-1\",\"CurrentStep\":\"Interactions\",\"CurrentStepType\":14,\"SignComplete\":false}";
        Listener listener = new Listener();

        // The StartInfo overload begins a new wizard, so the posted CurrentStep must be "Start"
        // and the posted FileStartInfo must carry the action, the session and each order's node.
        new FileCommandExecutor().fileOrders(connection, listener,
                new File.StartInfo(File.Action.Sign, "OS-1", false, Collections.singletonList(new File.StartOrder("N-7"))));

        // Waits at most 10 s for onFileFinished; started must be exactly 1, so onFileStarted fired
        // once for the start request.
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        assertEquals(1, listener.started);
        assertTrue(path, path.endsWith("/Epic.Mobile.OrderEntry.File"));
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        assertEquals("Start", request.get("CurrentStep").getAsString());
        JsonObject start = request.getAsJsonObject("FileStartInfo");
        assertEquals("Sign", start.get("Action").getAsString());
        assertEquals("OS-1", start.get("OrderSession").getAsString());
        assertEquals("N-7", start.getAsJsonArray("Orders").get(0).getAsJsonObject().get("InfoNode").getAsString());
        File.Response response = listener.response;
        assertEquals("F-1", response.getFileToken());
        assertEquals("Interactions", response.getCurrentStep());
        assertEquals(OrderSection.Interactions, EnumUtil.findByValue(OrderSection.class, response.getCurrentStepType()));
    }

    @Test
    public void aFailedCallStillFinishesWithAnErrorMessage() throws Exception {
        // A 500 status with an empty object still has to end in onFileFinished, or the latch wait
        // below would fail.
        status = 500;
        reply = "{}";
        Listener listener = new Listener();

        // This overload continues a wizard by its token, which the request carries as "Token"
        // rather than inside a FileStartInfo.
        new FileCommandExecutor().fileOrders(connection, listener, "F-1", "Interactions", true);

        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        assertEquals("F-1", JsonParser.parseString(body).getAsJsonObject().get("Token").getAsString());
        ErrorMessage error = listener.response.getErrorMessages().get(0);
        assertEquals(ErrorMessage.Severity.Error, error.getSeverity());
        // A failed call leaves the current step as an empty string.
        assertEquals("", listener.response.getCurrentStep());
    }

    /**
     * Records the outcome and only then counts down, so the latch's happens-before edge makes
     * response visible to the test thread after await.
     */
    private static final class Listener implements FileListener {
        final CountDownLatch done = new CountDownLatch(1);
        final CommandCollection commands = new CommandCollection(this);
        int started;
        File.Response response;

        @Override
        public CommandCollection getCommandCollection() {
            return commands;
        }

        @Override
        public void onFileStarted() {
            started++;
        }

        @Override
        public void onFileFinished(File.Response fileResponse) {
            response = fileResponse;
            done.countDown();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4096-byte chunks; the > 0 test ends the loop at end of stream (-1) and also on
        // a zero-length read.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
