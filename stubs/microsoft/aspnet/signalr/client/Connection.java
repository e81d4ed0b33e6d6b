// Stands in for the ASP.NET SignalR Java client (not on Maven Central): a persistent connection that
// speaks the SignalR 2 protocol over plain HTTP with the long polling transport (negotiate, connect,
// start, poll, send, abort) to the address it is given.
package microsoft.aspnet.signalr.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Connection {
    private static final String PROTOCOL_VERSION = "1.5";
    private static final String TRANSPORT = "longPolling";

    private final String url;
    private final String queryString;
    private final Logger logger;
    private final Map<String, String> headers = new HashMap<String, String>();

    private volatile ConnectionState state = ConnectionState.Disconnected;
    private Runnable onConnected;
    private Runnable onClosed;
    private ErrorCallback onError;

    private String connectionToken;
    private String messageId;
    private String groupsToken;
    private Thread pollThread;

    public Connection(String url, String queryString, Logger logger) {
        this.url = url.endsWith("/") ? url : url + "/";
        this.queryString = queryString;
        this.logger = logger;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ConnectionState getState() {
        return state;
    }

    public void connected(Runnable handler) {
        onConnected = handler;
    }

    public void closed(Runnable handler) {
        onClosed = handler;
    }

    public void error(ErrorCallback handler) {
        onError = handler;
    }

    /**
     * Negotiates, connects and starts on a background thread, then keeps polling there until the
     * connection is closed or fails.
     */
    public synchronized void start() {
        // Unlike the public client's start, which returns a future that completes once the
        // connection is up, this start returns nothing, so success shows only through the
        // connected handler.
        if (state != ConnectionState.Disconnected) {
            return;
        }
        state = ConnectionState.Connecting;
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runTransport();
            }
        }, "SignalR-longPolling");
        pollThread.setDaemon(true);
        pollThread.start();
    }

    /**
     * Tells the server to abort the connection and stops polling.
     */
    public void disconnect() {
        String token;
        synchronized (this) {
            if (state == ConnectionState.Disconnected) {
                return;
            }
            token = connectionToken;
            state = ConnectionState.Disconnected;
        }
        if (token != null) {
            try {
                request("abort", null, "");
            } catch (IOException e) {
                log("abort failed: " + e, LogLevel.Information);
            }
        }
        if (pollThread != null) {
            pollThread.interrupt();
        }
        onClose();
    }

    /**
     * The hubs the connection serves, as the connectionData query value; empty for a plain
     * connection.
     */
    protected String getConnectionData() {
        return "";
    }

    /**
     * Receives each message that the server pushes to this connection.
     */
    protected void onReceived(JsonElement message) {
    }

    /**
     * Posts data to the server's send endpoint and returns the server's answer.
     */
    protected JsonElement send(String data) throws IOException {
        // Unlike the public client, whose send is asynchronous and returns a future, this blocks
        // the calling thread on the HTTP request and returns the parsed reply.
        if (state != ConnectionState.Connected) {
            throw new IOException("The connection was not started");
        }
        return JsonParser.parseString(request("send", null, "data=" + encode(data)));
    }

    public void log(String message, LogLevel level) {
        if (logger != null) {
            logger.log(message, level);
        }
    }

    protected void onError(Throwable error) {
        log("error: " + error, LogLevel.Critical);
        if (onError != null) {
            onError.onError(error);
        }
    }

    /**
     * Only long polling is used here, and any failed request ends the connection as Disconnected
     * with no reconnect attempt, so the Reconnecting state is never entered; the public client
     * picks a transport automatically and tries to reconnect after a dropped connection.
     */
    private void runTransport() {
        try {
            JsonObject negotiation = JsonParser.parseString(request("negotiate", null, null)).getAsJsonObject();
            connectionToken = negotiation.get("ConnectionToken").getAsString();
            processResponse(JsonParser.parseString(request("connect", null, null)));
            request("start", null, null);
            synchronized (this) {
                if (state != ConnectionState.Connecting) {
                    return;
                }
                state = ConnectionState.Connected;
            }
            if (onConnected != null) {
                onConnected.run();
            }
            while (state == ConnectionState.Connected) {
                String extra = "&messageId=" + encode(messageId) + (groupsToken != null ? "&groupsToken=" + encode(groupsToken) : "");
                if (processResponse(JsonParser.parseString(request("poll", extra, "")))) {
                    break;
                }
            }
        } catch (Exception e) {
            if (state == ConnectionState.Disconnected) {
                return;
            }
            onError(e);
        }
        synchronized (this) {
            if (state == ConnectionState.Disconnected) {
                return;
            }
            state = ConnectionState.Disconnected;
        }
        onClose();
    }

    /**
     * Hands each message of a persistent response on; true when the server asked to disconnect.
     */
    private boolean processResponse(JsonElement response) {
        if (response == null || !response.isJsonObject()) {
            return false;
        }
        JsonObject object = response.getAsJsonObject();
        if (object.has("C")) {
            messageId = object.get("C").getAsString();
        }
        if (object.has("G")) {
            groupsToken = object.get("G").getAsString();
        }
        if (object.has("M") && object.get("M").isJsonArray()) {
            JsonArray messages = object.getAsJsonArray("M");
            for (JsonElement message : messages) {
                onReceived(message);
            }
        }
        return object.has("D") && object.get("D").getAsInt() == 1;
    }

    private void onClose() {
        if (onClosed != null) {
            onClosed.run();
        }
    }

    /**
     * GET when body is null, otherwise a form POST.
     */
    private String request(String path, String extraQuery, String body) throws IOException {
        StringBuilder address = new StringBuilder(url).append(path)
                .append("?clientProtocol=").append(PROTOCOL_VERSION)
                .append("&connectionData=").append(encode(getConnectionData()));
        if (!path.equals("negotiate")) {
            address.append("&transport=").append(TRANSPORT).append("&connectionToken=").append(encode(connectionToken));
        }
        if (extraQuery != null) {
            address.append(extraQuery);
        }
        if (queryString != null && !queryString.isEmpty()) {
            address.append('&').append(queryString);
        }
        log("request " + address, LogLevel.Verbose);

        HttpURLConnection http = (HttpURLConnection) new URL(address.toString()).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            http.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = http.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = http.getResponseCode();
        if (status < 200 || status >= 300) {
            http.disconnect();
            throw new IOException("SignalR " + path + " failed: HTTP " + status);
        }
        InputStream in = http.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
