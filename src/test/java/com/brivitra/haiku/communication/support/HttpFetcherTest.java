/*
 * Fetches a document from a loopback HttpServer whose status and body the test sets before each
 * request, through a NumberFetcher that reads the bytes as a trimmed integer. The Listener's latch
 * opens on either onSuccess or onError, so fetch waits up to ten seconds for one of them and hands
 * the listener back for assertions on its value or error.
 */
package com.brivitra.haiku.communication.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.ErrorCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A document fetched from a server on this machine reaches the fetcher's listener as a value or
 * as an error.
 */
public class HttpFetcherTest {

    private HttpServer server;
    /**
     * Volatile because the server's thread reads these values after the test thread writes them in
     * fetch.
     */
    private volatile int status = 200;
    private volatile String body = "";

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // An empty body is sent with length -1, which tells HttpServer the reply has no body
            // at all.
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Reads the document as a number. */
    private static final class NumberFetcher extends HttpFetcher<Integer> {
        NumberFetcher(URL url) {
            super(url);
        }

        @Override
        protected Integer parseResponse(byte[] data) {
            // Trimming lets " 42\n" parse as 42; text such as "forty-two" makes parseInt throw,
            // which the test expects to reach the listener as SerializationFailure.
            return Integer.parseInt(new String(data, StandardCharsets.UTF_8).trim());
        }
    }

    private static final class Listener implements HttpFetcher.ResultListener2<Integer> {
        final CountDownLatch done = new CountDownLatch(1);
        final CommandCollection commands = new CommandCollection(this);
        Integer value;
        CommandError error;

        @Override public CommandCollection getCommandCollection() { return commands; }
        @Override public void onSuccess(Integer fetched) { value = fetched; done.countDown(); }
        @Override public void onError(CommandError failure) { error = failure; done.countDown(); }
    }

    /**
     * Each call first sets the reply, then fetches from /config/count; the server answers every
     * path the same way.
     */
    private Listener fetch(int code, String document) throws Exception {
        status = code;
        body = document;
        Listener listener = new Listener();
        new NumberFetcher(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/config/count"))
                .fetch(listener);
        assertTrue(listener.done.await(10, TimeUnit.SECONDS));
        return listener;
    }

    @Test
    public void fetchedDocumentReachesTheListener() throws Exception {
        Listener listener = fetch(200, " 42\n");

        assertEquals(Integer.valueOf(42), listener.value);
        assertNull(listener.error);
    }

    @Test
    public void failuresReachTheListenerAsErrors() throws Exception {
        assertEquals(ErrorCode.SerializationFailure, fetch(200, "forty-two").error.getErrorCode());
        // A 404 with no body is expected as NoConnection, not as a parse failure.
        assertEquals(ErrorCode.NoConnection, fetch(404, "").error.getErrorCode());
    }
}
