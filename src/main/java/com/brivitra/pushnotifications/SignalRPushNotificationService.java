/*
 * Keeps a SignalR connection open inside an Android service and turns server events on a
 * subscribed topic into notification intents for NotificationDispatcher. onCreate builds the
 * connection and a keep-alive task. onStartCommand stores the user, client and token values from
 * the intent and connects on a worker thread, and onConnected subscribes to the stored topic and
 * starts the keep-alive. An expired session, reported by the server or by the keep-alive call, and
 * removal of the task both post a login notification, cancel the keep-alive, disconnect in the
 * background and stop the service. lastEventCursor is shared across callbacks to drop repeated
 * events.
 */
package com.brivitra.pushnotifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import app.platform.Platform2;

import com.brivitra.communication.ClientType;
import com.brivitra.pushnotifications.deeplink.DeepLinkService;
import com.brivitra.pushnotifications.intents.NotificationIntent;
import com.brivitra.pushnotifications.registration.FcmRegistrationHelper;
import com.brivitra.signalr.ConnectionCallbacks;
import com.brivitra.signalr.Event;
import com.brivitra.signalr.EventSubscriber;
import com.brivitra.signalr.RepeatingTask;
import com.brivitra.signalr.SignalRConnection;

import java.util.Objects;

import microsoft.aspnet.signalr.client.Action;

public class SignalRPushNotificationService extends Service implements ConnectionCallbacks {
    /**
     * Returned from onBind; the cast to LocalBinder in ServiceConnector works only for a caller in
     * the same process.
     */
    private final IBinder binder = new SignalRPushNotificationService.LocalBinder();
    private SignalRConnection client;
    /**
     * clientId and accessToken come from the start intent and reach the connection through the
     * ConnectionCallbacks getters; both stay null until the first onStartCommand.
     */
    private String clientId;
    private String accessToken;
    /**
     * Holds the highest event cursor delivered so far. It starts at 0, so an event whose cursor is
     * 0 or below is never delivered, and it resets whenever the service is recreated.
     */
    private long lastEventCursor;
    private RepeatingTask keepAliveTimer;
    private String userId;
    /**
     * When true, removal of the app task is handled as a session expiry.
     * setRestartOnTaskRemoved(false) skips only the next removal, because onTaskRemoved sets the
     * flag back to true.
     */
    private boolean restartOnTaskRemoved = true;

    public SignalRPushNotificationService() {
    }

    private String getTopic() {
        // The topic comes from shared preferences under "EFTopic", or an empty string when it is
        // unset.
        return FcmRegistrationHelper.getPreferences(this).getString("EFTopic", "");
    }

    private void handleSessionExpired() {
        // Cancelling the keep-alive first stops further KeepSessionAlive calls while the
        // connection is torn down. The timer is created in onCreate, so this method must not run
        // before that.
        this.keepAliveTimer.cancel();
        this.showLoginNotification();
        // executeOnExecutor exists only from Honeycomb on, where plain execute runs tasks one at a
        // time; older versions fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            (new SignalRPushNotificationService.DisconnectTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            (new SignalRPushNotificationService.DisconnectTask()).execute(new Void[0]);
        }

    }

    private void showLoginNotification() {
        SignalRConnection.log2("Session token expired. Now act on it");
        // Tapping the notification sends a NotificationIntent for "EFLogin" to DeepLinkService.
        Intent intent = (new NotificationIntent(this.getApplicationContext(), "EFLogin")).setClass(this, DeepLinkService.class);
        // Request code -1 with FLAG_ONE_SHOT, so the intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getService(this.getApplicationContext(), -1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        Object message;
        // Rover clients get one of two Rover texts depending on usesAlternateLoginText; every
        // other client type gets the general login text.
        if (Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {
            if (Platform2.getAppInfo().usesAlternateLoginText()) {
                message = this.getResources().getString(StringResources2.roverAlternateLoginText);
            } else {
                message = this.getResources().getString(StringResources2.roverLoginText);
            }
        } else {
            message = this.getResources().getString(StringResources2.loginText);
        }

        NotificationManager notificationManager = (NotificationManager)this.getSystemService("notification");
        // Throws a NullPointerException with this message if the system returns no notification
        // service.
        Objects.requireNonNull(notificationManager, "NotificationManager is null.");
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this,
                NotificationChannelHelper.getMiscellaneousChannelId(notificationManager, this.getApplicationContext()));
        builder.setSmallIcon(DrawableResources.notificationIcon);
        builder.setContentTitle(this.getString(StringResources2.loginTitle));
        // Auto-cancel removes the notification once it is tapped; DEFAULT_ALL below turns on the
        // default sound, vibration and lights.
        builder.setAutoCancel(true);
        builder.setContentText((CharSequence)message);
        builder.setContentIntent(pendingIntent);
        builder.setDefaults(androidx.core.app.NotificationCompat.DEFAULT_ALL);
        // Because the tag and ID are fixed, a repeated expiry replaces the existing login
        // notification instead of adding another one.
        notificationManager.notify("EFLogin", -2147483647, builder.build());
        SignalRConnection.log2("Just put notification on to system tray");
    }

    @Override
    public String getUrl() {
        // Derives the SignalR endpoint from the stored "EFServerURL" by replacing
        // httplistener.ashx with notificationservices/signalr; an unset preference gives an empty
        // string.
        return FcmRegistrationHelper.getPreferences(this).getString("EFServerURL", "").replace("httplistener.ashx", "notificationservices/signalr");
    }

    @Override
    public void onError(String error) {
        SignalRConnection.log2(this.getClass().getSimpleName() + ".onConnectionError: " + error);
        // Only a failed KeepSessionAlive hub call, matched by substring, counts as an expired
        // session; any other error is only logged.
        if (error != null && error.contains("There was an error invoking Hub method 'SignalRHub.KeepSessionAlive'")) {
            this.handleSessionExpired();
        }

    }

    @Override
    public String getClientId() {
        return this.clientId;
    }

    @Override
    public void onConnected() {
        if (this.client != null) {
            this.client.subscribeTopic(this.getTopic(), false, new SignalRPushNotificationService.SubscribeCallback());
        }

        if (this.keepAliveTimer != null) {
            // Starts the keep-alive task, whose runnable calls keepSessionAlive with the current
            // userId.
            this.keepAliveTimer.start(300000);
        }

    }

    @Override
    public String getAccessToken() {
        return this.accessToken;
    }

    @Override
    public String getSessionToken() {
        return FcmRegistrationHelper.getPreferences(this).getString("EFSessionToken", "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        // ServerCallbacks receives the server pushes, while this service supplies the URL, IDs,
        // tokens and connection events.
        this.client = new SignalRConnection(this.new ServerCallbacks(), this);
        this.keepAliveTimer = new RepeatingTask(new Runnable() {
            @Override
            public void run() {
                // userId is read when the task runs, so it uses the value set by the latest
                // onStartCommand.
                SignalRPushNotificationService.this.client.keepSessionAlive(SignalRPushNotificationService.this.userId);
            }
        });
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onDestroy() {
        SignalRConnection.log2("I'm being destroyed. SignalRPN service");
        this.keepAliveTimer.cancel();
        // The disconnect runs off the calling thread and only when a connection is open; the
        // runnable reaches the connection through this final local.
        final SignalRConnection connection = this.client;
        if (connection.isConnected()) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    connection.disconnect();
                }
            });
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SignalRConnection.log2("Device without Google Play Services detected");
        // Each start overwrites the stored user, client and token values. A new connection is made
        // only when none is open; otherwise the client is asked to report the existing connection
        // again.
        this.userId = intent.getStringExtra("userId");
        this.clientId = intent.getStringExtra("eventNotificationClientID");
        this.accessToken = intent.getStringExtra("eventNotificationAccessToken");
        if (!this.client.isConnected()) {
            (new SignalRPushNotificationService.ConnectTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            this.client.notifyConnected();
        }

        // After a kill the service restarts with the last intent, so the extras above are read
        // again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        SignalRConnection.log2("Task removed called");
        // Unless setRestartOnTaskRemoved skipped it once, removing the task ends the session in
        // the same way an expired token does.
        if (this.restartOnTaskRemoved) {
            this.handleSessionExpired();
        }

        this.restartOnTaskRemoved = true;
    }

    public void setRestartOnTaskRemoved(boolean restartOnTaskRemoved) {
        this.restartOnTaskRemoved = restartOnTaskRemoved;
    }

    private class ServerCallbacks extends EventSubscriber {
        private ServerCallbacks() {
        }

        @Override
        public void newSubscribedEvent(Event[] events, int count, String topic) {
            Event[] eventList = events;
            int eventCount = events.length;

            for(int index = 0; index < eventCount; ++index) {
                Event event = eventList[index];
                if (event.EventCursor <= SignalRPushNotificationService.this.lastEventCursor) {
                    SignalRConnection.log2("duplicate EF notification rejected");
                } else {
                    SignalRPushNotificationService.this.lastEventCursor = event.EventCursor;
                    SignalRConnection.log2("event received");
                    // The EFNotification flag and five fixed fields are always put, holding null
                    // for any key the event lacks; message is stored as alert and environmentGuid
                    // as envSelector. The optional keys below are copied only when they are
                    // present.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("EFNotification", true);
                    bundle.putString("title", event.Data.get("title"));
                    bundle.putString("alert", event.Data.get("message"));
                    bundle.putString("notificationID", event.Data.get("notificationID"));
                    bundle.putString("UUID", event.Data.get("UUID"));
                    bundle.putString("envSelector", event.Data.get("environmentGuid"));
                    if (event.Data.containsKey("sound")) {
                        bundle.putString("sound", event.Data.get("sound"));
                    }

                    if (event.Data.containsKey("inAppSoundsEnabled")) {
                        bundle.putString("inAppSoundsEnabled", event.Data.get("inAppSoundsEnabled"));
                    }

                    if (event.Data.containsKey("inAppVibrationEnabled")) {
                        bundle.putString("inAppVibrationEnabled", event.Data.get("inAppVibrationEnabled"));
                    }

                    if (event.Data.containsKey("hideIDs")) {
                        bundle.putString("hideIDs", event.Data.get("hideIDs"));
                    }

                    if (event.Data.containsKey("soundVolume")) {
                        bundle.putString("soundVolume", event.Data.get("soundVolume"));
                    }

                    if (event.Data.containsKey("bypassSettings")) {
                        bundle.putString("bypassSettings", event.Data.get("bypassSettings"));
                    }

                    if (event.Data.containsKey("color")) {
                        bundle.putString("color", event.Data.get("color"));
                    }

                    if (event.Data.containsKey("icon")) {
                        bundle.putString("icon", event.Data.get("icon"));
                    }

                    if (event.Data.containsKey("customSound")) {
                        bundle.putString("customSound", event.Data.get("customSound"));
                    }

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The intent names no target component; it only carries the extras to the
                    // dispatcher, with this service as context.
                    NotificationDispatcher.getInstance().handleServiceIntent(intent, SignalRPushNotificationService.this);
                }
            }

        }

        @Override
        public void resubscribe() {
            SignalRConnection.log2("server called resubscribe");
            String topic = SignalRPushNotificationService.this.getTopic();
            // Unlike onConnected, resubscription is skipped when there is no client or the topic
            // is empty.
            if (SignalRPushNotificationService.this.client != null && topic != null && !topic.isEmpty()) {
                SignalRPushNotificationService.this.client.subscribeTopic(topic, false, SignalRPushNotificationService.this.new SubscribeCallback());
            }

        }

        @Override
        public void error(String error) {
            SignalRConnection.log2("error server callback:" + error);
            // Only the exact INVALID-SESSION-TOKEN error ends the session; any other server error
            // is only logged.
            if (error.equals("INVALID-SESSION-TOKEN")) {
                SignalRPushNotificationService.this.handleSessionExpired();
            }

        }
    }

    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        public SignalRPushNotificationService getService() {
            return SignalRPushNotificationService.this;
        }
    }

    /**
     * Binds another component to the service. Call bind; getService then returns the instance once
     * the asynchronous onServiceConnected has run, and null before that or after the service
     * disconnects. Call unbind when done.
     */
    public static final class ServiceConnector {
        private ServiceConnection connection;
        private boolean bound = false;
        private Context context;
        private SignalRPushNotificationService service;

        public ServiceConnector(Context context) {
            this.context = context;
            this.connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    SignalRPushNotificationService.LocalBinder localBinder = (SignalRPushNotificationService.LocalBinder)binder;
                    ServiceConnector.this.service = localBinder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    ServiceConnector.this.service = null;
                }
            };
        }

        public void bind() {
            Intent intent = new Intent(this.context, SignalRPushNotificationService.class);
            // BIND_AUTO_CREATE creates the service if needed; bound records whether binding was
            // accepted.
            this.bound = this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        }

        public SignalRPushNotificationService getService() {
            return this.service;
        }

        public void unbind() {
            // Guarded by bound, so calling unbind before a successful bind, or calling it a second
            // time, makes no unbindService call.
            if (this.bound) {
                this.context.unbindService(this.connection);
                this.bound = false;
            }

        }
    }

    private class SubscribeCallback implements Action<String> {
        private SubscribeCallback() {
        }

        @Override
        public void run(String topic) {
            SignalRConnection.log2("successfully subscribed: " + topic);
        }
    }

    private class DisconnectTask extends AsyncTask<Void, Void, Void> {
        private DisconnectTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            SignalRConnection.log2("I'm disconnecting now:PNServcie");
            // Runs on a worker thread, and onPostExecute then stops the service on the main
            // thread, so stopSelf happens only after disconnect returns.
            SignalRPushNotificationService.this.client.disconnect();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            SignalRPushNotificationService.this.stopSelf();
        }
    }

    private class ConnectTask extends AsyncTask<Void, Void, Void> {
        private ConnectTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The URL, client ID and access token are read when the task runs on the worker
            // thread, not when it was created.
            SignalRPushNotificationService.this.client.connect(SignalRPushNotificationService.this.getUrl(), SignalRPushNotificationService.this.getClientId(), SignalRPushNotificationService.this.getAccessToken());
            return null;
        }
    }
}
