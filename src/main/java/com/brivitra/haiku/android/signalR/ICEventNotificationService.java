/*
 * Keeps one SignalR connection per service instance and fans its server callbacks out to bound
 * ServiceClient objects. onCreate builds the main-thread Handler, the SubscriptionRegistry and the
 * connection. onBind reads connection settings from the intent extras and starts the connect on a
 * pool thread, and onUnbind clears the registry and disconnects. Clients call subscribe and
 * unsubscribe to add listeners and ask the server, and SubscribeAction records the id the server
 * returns so ServerCallbacks can route incoming events by that id. Event dispatch, id recording
 * and resubscribes go through handler.post, so they run on the main thread.
 */
package com.brivitra.haiku.android.signalR;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.brivitra.android.EpicApplication;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.communication.support.BaseClientInfo;
import com.brivitra.signalr.ConnectionCallbacks;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.EventSubscriber;
import com.brivitra.signalr.SignalRConnection;
import com.brivitra.signalr.Subscription;

import java.util.List;
import java.util.Map;

import microsoft.aspnet.signalr.client.Action;

/**
 * Maintains a shared connection to the the Notification Server for any number of activities to use.
 */
public class ICEventNotificationService extends Service implements ConnectionCallbacks {

    /**
     * Handed out by onBind so clients in the same process reach this instance directly;
     * ServiceClient casts the IBinder to it.
     */
    public class LocalBinder extends Binder {

        public ICEventNotificationService getService() {
            return ICEventNotificationService.this;
        }
    }

    /**
     * Runs the blocking connect off the main thread, using whatever getUrl, getClientId and
     * getAccessToken resolve to at the moment it runs.
     */
    private class StartTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            log("Starting connection");
            connection.connect(getUrl(), getClientId(), getAccessToken());
            return null;
        }
    }

    /**
     * Disconnects off the main thread; only ServiceStopDelegate launches it.
     */
    private class StopTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            connection.disconnect();
            return null;
        }
    }

    /**
     * Asks the connection to reconnect on each connectivity broadcast that does not report a loss
     * of connectivity; a broadcast without extras is ignored.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();

            if (b != null && !b.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)){
                connection.startReconnecting();
            }
        }
    }

    /**
     * Shared stop routine used by onUnbind: it empties the registry before the disconnect task is
     * queued, then clears connectionStarted so a later onBind may start the connection again.
     */
    protected static final class ServiceStopDelegate {

        protected static final ServiceStopDelegate INSTANCE = new ServiceStopDelegate();

        private ServiceStopDelegate() { }

        protected void stop(ICEventNotificationService service) {

            SignalRConnection.log2("ServiceStopDelegate.stopService");
            service.subscriptions.clear();
            service.new StopTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            service.connectionStarted = false;
        }
    }

    /**
     * Counts instances created in this process; each instance takes the next number as instanceId,
     * which the shown code uses only to tag log lines.
     */
    private static int instanceCounter;

    private final IBinder binder = new ICEventNotificationService.LocalBinder();
    private BroadcastReceiver connectivityReceiver;
    private Handler handler;
    private int instanceId = ++instanceCounter;
    /**
     * Keeps onBind from starting a second connect while one is running; reset by
     * ServiceStopDelegate.
     */
    private boolean connectionStarted = false;
    private SignalRConnection connection;
    private SubscriptionRegistry subscriptions;
    /**
     * Set from the bind intent extras; null makes the matching getter fall back to the
     * application's values.
     */
    private String sessionToken;
    private String serverUrl;
    private String clientId;

    private String accessToken;

    /**
     * Packs the settings under the same extra keys onBind reads back; any argument may be null,
     * which leaves the service to use the application's values.
     */
    static public Bundle buildExtras(String sessionToken, String serverUrl, String clientId, String accessToken){
        Bundle data = new Bundle();
        data.putString("SessionToken", sessionToken);
        data.putString("ServerURL", serverUrl);
        data.putString("EventNotificationClientID", clientId);
        data.putString("EventNotificationAccessToken", accessToken);

        return data;
    }

    private void log(String message) {
        SignalRConnection.log2(Integer.toString(instanceId) + " - " + message);
    }

    /**
     * Prefers the URL from the bind intent; otherwise takes the current environment's listener URL
     * and swaps its httplistener.ashx segment for notificationservices/signalr. Returns null when
     * there is no environment.
     */
    @Override
    public String getUrl() {
        if (serverUrl != null){
            return serverUrl;
        }

        if (((HaikuApplication)getApplication()).getCurrentEnvironment() != null) {
            return BaseClientInfo.buildListenerUrl(((HaikuApplication)getApplication()).getCurrentEnvironment().getUrl()).toString()
                    .replace("httplistener.ashx", "notificationservices/signalr");
        }

        return null;
    }

    @Override
    public String getClientId() {
        if (clientId != null){
            return clientId;
        }

        // Falls back to the application's context only while the application has a connection;
        // with none, returns null.
        if(((EpicApplication) getApplication()).getEpicConnection() != null) {
            return ((EpicApplication)getApplication()).getEpicContext().getEventNotificationClientID();
        }

        return null;
    }

    @Override
    public String getAccessToken() {
        if (accessToken != null){
            return accessToken;
        }

        if(((EpicApplication) getApplication()).getEpicConnection() != null) {
            return ((EpicApplication)getApplication()).getEpicContext().getEventNotificationAccessToken();
        }

        return null;
    }

    /**
     * onBind needs this to resolve to non-null before it starts connecting.
     */
    @Override
    public String getSessionToken() {
        if (sessionToken != null){
            return sessionToken;
        }

        if(((EpicApplication) getApplication()).getEpicConnection() != null) {
            return((EpicApplication)getApplication()).getEpicContext().getSessionToken();
        }

        return null;
    }

    /** method for clients */
    public boolean isConnected(){
        return connection.isConnected();
    }

    /**
     * Publishes with a no-op completion action, so the outcome of the publish never reaches the
     * caller.
     */
    public void sendMessage(List<String> topics, String message, Map<String,String> messageType){
        connection.publish(topics, message, messageType, new NoOpSubscribeAction());
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Overwrites the stored settings with this intent's extras, so a missing extra resets a
        // field to null and its getter falls back to the application.
        this.sessionToken = intent.getStringExtra("SessionToken");
        this.serverUrl =  intent.getStringExtra("ServerURL");
        this.clientId =  intent.getStringExtra("EventNotificationClientID");
        this.accessToken =  intent.getStringExtra("EventNotificationAccessToken");

        // Connects only when not already started and when both the session token and the URL
        // resolve, either from the extras just read or from the application.
        if(!connectionStarted && getSessionToken() != null && getUrl() != null) {
            log("Starting connection async task");
            new StartTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            connectionStarted = true;
        }

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(this.getMainLooper());
        subscriptions = new SubscriptionRegistry();
        // The service is passed as the connection's callbacks, so the connection reads the URL,
        // ids and tokens through the getters here and reports onConnected, onDisconnected and
        // onError back.
        connection = new SignalRConnection(new ServerCallbacks(), this);

        // Register connectivityReceiver so we can check for network status change events
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        // Only the receiver is released here; the connection is stopped in onUnbind.
        unregisterReceiver(connectivityReceiver);

        super.onDestroy();
    }

    @Override
    public void onError(String message) {
        // Reaches only clients holding at least one subscription, since getClients lists the
        // registry's per-client entries.
        for (ServiceClient client : subscriptions.getClients()) {
            client.onMessage(message);
        }
    }

    @Override
    public void onConnected() {
        for (ServiceClient client : subscriptions.getClients()) {
            client.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        for (ServiceClient client : subscriptions.getClients()) {
            client.onDisconnected();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {

        log(getClass().getName() + ".unbind");

        // Returning true asks Android to call onRebind, not onBind, when a client binds again
        // later.
        ServiceStopDelegate.INSTANCE.stop(this);

        return true;
    }

    public class NoOpSubscribeAction implements Action<String> {

        @Override
        public void run(String arg0) {
        }

    }

    public class UnsubscribeAction implements Action<String> {

        @Override
        public void run(String arg0) {
        }
    }

    /**
     * Receives server pushes and hops to the main thread through handler before touching the
     * registry.
     */
    public class ServerCallbacks extends EventSubscriber {

        @Override
        public void newSubscribedEvent(final Event[] events, int success, final String subscriptionId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Events whose id has not been recorded by SubscribeAction, or whose id was
                    // cleared, are dropped.
                    Subscription subscription = subscriptions.getSubscription(subscriptionId);
                    if (subscription == null) {
                        return;
                    }

                    log("Event received");

                    for (Event event : events) {
                        // if cursor sequence number is less or equal to already received sequence number, skip this event
                        if (subscription.getSequence() >= event.EventCursor) {
                            log("Event rejected. Old cursor:" + subscription.getSequence() + " New cursor:" + event.EventCursor);
                            continue;
                        }

                        // Cursors must rise: with a stored sequence of 5 and events with cursors
                        // 4, 5 and 6, the first two are skipped and 6 is dispatched, leaving the
                        // sequence at 6.
                        subscription.setSequence(event.EventCursor);

                        // dispatch event to all subscription clients
                        for (ServiceClient client : subscriptions.getListeners(subscriptionId)) {
                            client.onEvent(event, subscription);
                        }
                    }
                }
            });
        }

        @Override
        public void error(String error) {
            log("Server called error:" + error);
        }

        @Override
        public void resubscribe() {
            log("Server called resubscribe");
            // Replays every subscription on the main thread; each gets a new server id through
            // SubscribeAction.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    resubscribeAll();
                }
            });
        }
    }

    /**
     * Records the id the server assigned to a subscription, on the main thread, so events carrying
     * that id can be matched back to it.
     */
    public class SubscribeAction implements Action<String> {
        Subscription subscription;

        public SubscribeAction(Subscription subscription) {
            this.subscription = subscription;
        }

        @Override
        public void run(final String subscriptionId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    log("Successfully subscribed chat:" + subscriptionId);
                    subscriptions.putSubscription(subscription, subscriptionId);
                }
            });
        }
    }

    /**
     * Iterates a copy of the registry's keys, making one server request per unique topic and
     * source pair whatever its number of listeners.
     */
    public void resubscribeAll() {
        // resubscribe all unique subscriptions
        for (Subscription subscription : subscriptions.getSubscriptions()) {
            connection.subscribeTopicWithScope(subscription.getTopic(), subscription.getSource(), false, new SubscribeAction(subscription));
        }
    }


    /**
     * A freshly built Subscription matches an existing entry only if Subscription's equals and
     * hashCode compare topic and source. Only the first listener for a pair triggers a server
     * request.
     */
    public void subscribe(String topic, String source, ServiceClient client) {
        Subscription subscription = new Subscription(topic, source);

        // if subscription already exists, just add a second client event handler to the event broadcast
        if (subscriptions.hasListeners(subscription)) {
            subscriptions.addListener(subscription, client);
            return;
        }

        // otherwise add new subscription, then
        // making a request to the server to pickup subscription events
        subscriptions.addListener(subscription, client);

        connection.subscribeTopicWithScope(topic, source, false, new SubscribeAction(subscription));
    }

    /**
     * The server is asked to unsubscribe only once no listener for the pair remains; a pair that
     * was never subscribed also leads to an unsubscribe request.
     */
    public void unsubscribe(String topic, String source, ServiceClient client) {
        Subscription subscription = new Subscription(topic, source);
        subscriptions.removeListener(subscription, client);

        // if no more listeners, then we can inform the server
        if (!subscriptions.hasListeners(subscription)) {
            connection.unsubscribeTopic(topic, source, new UnsubscribeAction());
        }
    }
}
