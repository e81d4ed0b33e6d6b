/*
 * Manages one SignalR hub connection on Android: it builds and authenticates the connection, keeps
 * the session alive and reconnects after a randomized backoff. connect builds a fresh
 * HubConnection and proxy and starts it. The library's connected, closed and error hooks feed
 * onConnected, onConnectionClosed and onConnectionError. Authentication uses either a bearer token
 * header or a session token sent to the hub, and only success sets the connected flag. Subscribe,
 * unsubscribe and publish calls are dropped unless isConnected holds, and listener callbacks are
 * posted to the main looper.
 */
package com.brivitra.signalr;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brivitra.android.CancelableDelayedTask;
import com.brivitra.android.EpicApplication;
import com.brivitra.communication.EpicSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import microsoft.aspnet.signalr.client.Action;
import microsoft.aspnet.signalr.client.Connection;
import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.LogLevel;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.NullLogger;
import microsoft.aspnet.signalr.client.Platform;
import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;
import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

public class SignalRConnection {

    private static String TAG = "SignalR";

    private EventSubscriber eventSubscriber;
    private ConnectionCallbacks callbacks;

    private HubConnection hubConnection;
    private HubProxy hubProxy;
    /**
     * Backoff exponent, kept between 1 and 4: reset to 1 on each connect and by startReconnecting,
     * raised by one per reconnect attempt.
     */
    private int retryExponent = 1;
    private CancelableDelayedTask reconnectTimer;
    /**
     * Cleared by disconnect and never set back to true in this class, so after an explicit
     * disconnect a closed connection is not rescheduled.
     */
    private boolean shouldReconnect = true;
    private Random random;
    /**
     * True only between a successful authentication and the next close or disconnect; the
     * library's Connected state alone does not make isConnected true.
     */
    private boolean connected = false;

    private String accessToken;
    /**
     * Current time in milliseconds multiplied by 65536, fixed at construction and sent with every
     * SubscribeTopic call.
     */
    private long timestamp;

    private Handler mainHandler;

    public SignalRConnection(EventSubscriber event , ConnectionCallbacks callbacks) {

        // Registers the Android platform component with the SignalR client before any
        // HubConnection is created.
        Platform.loadPlatformComponent(new AndroidPlatformComponent());
        new SimpleDateFormat("yyyy-MM-dd").setTimeZone(TimeZone.getTimeZone("UTC"));
        timestamp = new Date().getTime()*65536;
        random = new Random();
        this.callbacks = callbacks;
        this.eventSubscriber = event;
        mainHandler = new Handler(Looper.getMainLooper());
        reconnectTimer = new CancelableDelayedTask(new Runnable() {
            @Override
            public void run() {
                attemptReconnect();
            }
        });

    }

    private void bindConnectionCallbacks() {

        hubConnection.connected(new Runnable() {
            @Override
            public void run() {
                onConnected();
            }
        });

        hubConnection.closed(new Runnable() {
            @Override
            public void run() {
                onConnectionClosed();
            }
        });

        // Error callbacks are posted to the main looper, so onConnectionError and
        // callbacks.onError run there; the connected and closed hooks above are called directly,
        // not posted.
        hubConnection.error(new ErrorCallback() {
            @Override
            public void onError(final Throwable error) {

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onConnectionError(error.getLocalizedMessage());
                    }
                });
            }
        });
    }



    private HubConnection createHubConnection(String url, String clientId) {

        // A null or empty clientId gives an empty query; otherwise, e.g. for "abc", the query is
        // ClientID=abc.
        String query =  (clientId == null  || clientId.isEmpty()) ? "" : "ClientID=" + clientId;
        HubConnection hubConnection = null;

        // Library messages go through logLibrary with a "[LIB] " prefix, so they reach Logcat only
        // while user logging is enabled.
        if (isLoggingEnabled()) {
            Logger logger= new Logger() {
                public void log(String message, LogLevel level) {
                    logLibrary(message, true);
                }
            };

            hubConnection = new HubConnection(url, query, false, logger);

        } else {
            hubConnection = new HubConnection(url, query, false, new NullLogger());
        }

        return hubConnection;
    }

    /**
     * Each call replaces hubConnection and hubProxy with new objects; the subscriber and the state
     * hooks are attached before start is called.
     */
    private void startConnection(String url, String clientId, String accessToken){
        hubConnection = createHubConnection(url, clientId);
        this.accessToken = accessToken;
        String hubName = "SignalRHub";
        // With a token such as "abc" the header becomes "Authorization: Bearer abc" and
        // EventServiceHub is used; without one, SignalRHub is used and onConnected falls back to
        // session-token authentication.
        if (accessToken != null && !accessToken.isEmpty()) {
            String token = "Bearer " + this.accessToken;
            hubConnection.getHeaders().put("Authorization", token);
            hubName = "EventServiceHub";
        }
        hubProxy = hubConnection.createHubProxy(hubName);
        hubProxy.subscribe(eventSubscriber);
        bindConnectionCallbacks();
        hubConnection.start();
    }

    /**
     * Sends the token as a one-entry map under "token" via SetConnectionParameters; if the
     * connection is not in the Connected state nothing is sent and action never runs.
     */
    private void sendSessionToken(String sessionToken, Action<String> action) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("token", sessionToken);
        if (hubConnection.getState() == ConnectionState.Connected) {
            hubProxy.invoke(String.class, "SetConnectionParameters", "session-token", headers).done(action);
        }
    }

    /**
     * Uniform random delay in [0, 2^retryExponent × 1000) ms, e.g. below 2000 ms at exponent 1 and
     * below 16000 ms at the cap of 4.
     */
    private int nextBackoffDelay() {
        int delay = random.nextInt((int)Math.pow(2, retryExponent)*1000);
        return delay;
    }

    /**
     * True only when the application instance, its settings and server info all exist and server
     * info enables user logging; any missing link disables logging.
     */
    private static boolean isLoggingEnabled() {
        if (EpicApplication.getInstance() == null) {
            return false;
        }
        EpicSettings settings = EpicApplication.getInstance().getEpicSettings();
        return settings != null && settings.getServerInfo() != null && settings.getServerInfo().getIsUserLoggingEnabled();
    }

    public static void log2(String message) {
        if (isLoggingEnabled()) {
            Log.d(TAG, message);
        }
    }

    /**
     * withTag turns e.g. "open" into "[LIB] open"; either way the output passes through log2's
     * logging check.
     */
    public static void logLibrary(String message, boolean withTag) {
        String msg = "";
        if (withTag) {
            msg = "[LIB] " + message;
        } else {
            msg = message;
        }
        log2(msg);
    }

    /**
     * The flag is set before posting, so isConnected is already true when resubscribe runs on the
     * main looper and issues SubscribeTopic calls.
     */
    private synchronized void onAuthenticated() {
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onConnected();
                eventSubscriber.resubscribe();
            }
        });
    }
    
    private synchronized void onConnected() {
        log2("On connected");
        // A live connection ends the backoff cycle: the exponent resets and any pending reconnect
        // is cancelled.
        retryExponent = 1;
        reconnectTimer.cancel();
        if (accessToken != null && !accessToken.isEmpty()) {
            // With an access token, authentication is assumed to be handled by OAUTH2.
            log2("authentication successful using OAUTH2");
            onAuthenticated();
        } else {
            // Session-token path: the hub's reply must be the string "true"; any other reply goes
            // to onConnectionError(null), which reports the failure but schedules no reconnect.
            String sessionToken = callbacks.getSessionToken();
            this.sendSessionToken(sessionToken, new Action<String>() {
                @Override
                    public void run(String param) {
                    if (param.equals("true")) {
                        log2("authentication successful");
                        onAuthenticated();
                    } else {
                        onConnectionError(null);
                    }
                }
            });
        }
    }

    /**
     * Posts onDisconnected to the main looper and, unless disconnect was called, schedules a
     * reconnect after a backoff delay at the current exponent.
     */
    private synchronized void onConnectionClosed() {
        log2("On Connection closed called:" + this);
        connected = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.onDisconnected();
            }
        });
        if (shouldReconnect) {
            log2("Should reconnect");
            reconnectTimer.schedule(nextBackoffDelay());
        }
    }

    private void onConnectionError(String error) {
        log2("error connection:" + error + ":" + this);
        // Only messages containing ETIMEDOUT schedule a reconnect; a null error, as from a
        // rejected session token, is only passed on to callbacks.onError.
        if (error != null && error.contains("ETIMEDOUT")) {
            reconnectTimer.schedule(nextBackoffDelay());
        }
        callbacks.onError(error);
    }


    /**
     * Runs when the reconnect timer fires; does nothing before the first connect has created
     * hubConnection.
     */
    private synchronized void attemptReconnect() {
        if (callbacks == null || hubConnection == null) {
            return;
        }
        log2("In reconnect");
        // Raising the exponent lengthens the next wait, e.g. after the first attempt the exponent
        // is 2 and a later backoff is below 4000 ms.
        if(retryExponent <4){
            retryExponent++;
        }
        // Reconnects only when a URL is available and the connection is not connected, connecting
        // or reconnecting, so a timer firing during a library retry starts no second connection.
        if(callbacks.getUrl() != null && (hubConnection.getState() != ConnectionState.Connected
                && hubConnection.getState() != ConnectionState.Connecting
                && hubConnection.getState() != ConnectionState.Reconnecting)){
            // reconnect, and so connect, runs on an AsyncTask background thread rather than on the
            // thread that fired the timer.
            AsyncTask<Void, Void, Void> reconnect = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    reconnect();
                    return null;
                }
            };
            reconnect.execute();
        }
    }

    /**
     * Starts a fresh backoff cycle at exponent 1, so the first attempt comes within 2000 ms.
     */
    public synchronized void startReconnecting() {
        retryExponent = 1;
        reconnectTimer.schedule(this.nextBackoffDelay());
    }

    /**
     * Sends topic, scope, storeData and the fixed timestamp; when not connected and authenticated,
     * the call is dropped and action never runs.
     */
    public synchronized void subscribeTopicWithScope(String topic, String scope, boolean storeData, Action<String> action) {
        log2("About to invoke subscribe hub method - " + topic + " " + scope);
        if (hubConnection != null) {
            log2("Connections state:" + hubConnection.getState());
        }
        if (isConnected()) {
            log2("Invoking Hub method to subscribe now - " + topic + " " + scope);
            hubProxy.invoke(String.class, "SubscribeTopic", topic, scope, storeData, (Long) this.timestamp).done(action);
        }
    }

    /**
     * Same as subscribeTopicWithScope but without a scope argument; also dropped when not
     * connected.
     */
    public synchronized void subscribeTopic(String topic, boolean storeData, Action<String> action) {
        log2("About to invoke subscribe hub method - " + topic);
        if (hubConnection != null) {
            log2("Connections state:" + hubConnection.getState());
        }
        if (isConnected()) {
            log2("Invoking Hub method to subscribe now - " + topic);
            hubProxy.invoke(String.class, "SubscribeTopic", topic, storeData, (Long) this.timestamp).done(action);
        }
    }

    /**
     * Dropped when not connected, in which case action never runs.
     */
    public synchronized void unsubscribeTopic(String topic, String scope, Action<String> action) {
        if (isConnected()) {
            log2("Hub method UNSUBSCRIBE - " + topic + " " + scope);
            hubProxy.invoke(String.class, "Unsubscribe", topic, scope).done(action);
        }
    }

    /**
     * Flags and timer are cleared before the library disconnect, so a closed hook that follows
     * sees shouldReconnect false and schedules nothing.
     */
    public synchronized void disconnect() {
        connected = false;
        shouldReconnect = false;
        reconnectTimer.cancel();
        log2("SignalRConnection.disconnect - " + this);
        Connection connection = hubConnection;
        if (connection != null && connection.getState() != ConnectionState.Disconnected) {
            hubConnection.disconnect();
        }
    }

    /**
     * Reads the URL, client ID and access token from callbacks on every attempt, so current values
     * are used on each reconnect.
     */
    protected synchronized void reconnect(){
        log2("trying to reconnect");
        connect(callbacks.getUrl(), callbacks.getClientId(), callbacks.getAccessToken());

    }

    /**
     * Builds a new connection on every call, whether or not one already exists.
     */
    public synchronized void connect(String url, String clientId, String accessToken) {
        startConnection(url, clientId, accessToken);
    }

    /**
     * Not synchronized; it combines the library state with the flag that is set only after
     * authentication.
     */
    public boolean isConnected() {
        return hubConnection != null && hubConnection.getState() == ConnectionState.Connected && connected;
    }

    /**
     * Requires an earlier connect, because hubConnection is used without a null check; it checks
     * only the library state, not authentication, and just logs the reply.
     */
    public synchronized void keepSessionAlive(String sessionToken) {
        if (hubConnection.getState() == ConnectionState.Connected) {
            hubProxy.invoke(String.class, "KeepSessionAlive", sessionToken).done(new Action<String>() {
                @Override
                public void run(String param) {
                    log2("Keep alive callback:" + param);
                }

            });
        }
    }

    /**
     * Lets callers rerun the connected path: reset the backoff, cancel the timer and authenticate
     * again.
     */
    public synchronized void notifyConnected() {
        this.onConnected();
    }

    /**
     * Dropped when not connected; otherwise action receives the hub's reply to Publish.
     */
    public synchronized void publish(List<String> eventData, String postType, Map<String, String> postParams, Action<String> action) {
        if (isConnected()) {
            hubProxy.invoke(String.class, "Publish", eventData, postType, postParams).done(action);
        }
    }
}
