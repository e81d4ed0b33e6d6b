/*
 * Base for objects that bind to the notification service and receive its callbacks. The
 * constructor stores optional connection settings and a ServiceConnection. bind sends those
 * settings as extras, and once Android connects, the binder is cast to LocalBinder and
 * onServiceReady tells the subclass it may use getService. Subclasses supply onServiceReady,
 * onEvent and getSubscribedEvents, and may override onMessage, onConnected and onDisconnected,
 * which the service calls for clients holding subscriptions.
 */
package com.brivitra.haiku.android.signalR;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivitra.signalr.Event;
import com.brivitra.signalr.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ServiceClient {

    private Context context;
    private ServiceConnection serviceConnection;
    private ICEventNotificationService service;
    private boolean bound = false;
    private final String sessionTokenArg;
    private final String serverUrlArg;
    private final String clientIdArg;
    private final String accessTokenArg;

    /**
     * All settings null, so the service takes them from the application.
     */
    public ServiceClient(Context context) {
        this(context, null, null, null, null);
    }

    public ServiceClient(Context context, String sessionToken, String serverUrl, String clientId, String accessToken){

        this.context = context;
        this.sessionTokenArg = sessionToken;
        this.serverUrlArg = serverUrl;
        this.clientIdArg = clientId;
        this.accessTokenArg = accessToken;

        // onServiceDisconnected clears service when the hosting process goes away, which makes
        // isBound false while bound stays set.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder iBinder) {

                ICEventNotificationService.LocalBinder binder = (ICEventNotificationService.LocalBinder) iBinder;
                service = binder.getService();
                onServiceReady();
            }
            @Override
            public void onServiceDisconnected(ComponentName className) {
                service = null;
            }
        };
    }

    /**
     * When bindService was refused, bound is false and unbinding is skipped.
     */
    private void unbind() {
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Lets go of the service; the client binds again to use it.
     */
    public void dispose() {
        unbind();
    }

    public void bind() {
        Intent serviceIntent = new Intent(context, getServiceClass());
        serviceIntent.putExtras(ICEventNotificationService.buildExtras(sessionTokenArg, serverUrlArg, clientIdArg, accessTokenArg));

        // bound reflects only whether Android accepted the bind; service stays null until
        // onServiceConnected runs.
        bound =  context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ICEventNotificationService getService() {
        return service;
    }

    /**
     * Subclasses may override this to bind another service class; the default binds the
     * delayed-unbind variant.
     */
    protected Class<? extends ICEventNotificationService> getServiceClass() {
        return SharedSessionICEventNotificationService.class;
    }

    public boolean isBound() {
        return bound && getService() != null;
    }

    /**
     * Requires both a live binding and a connected SignalR connection.
     */
    public boolean isReady(){
        return isBound() && service.isConnected();
    }

    /**
     * Drops the message silently when not ready; the topic list holds the subscription's topic
     * followed by its source.
     */
    public void sendMessage(Subscription topic, Map<String, String> messageType, String content){

        if(isReady()) {
            List<String> topicList = new ArrayList<String>();
            topicList.add(topic.getTopic());
            topicList.add(topic.getSource());
            service.sendMessage(topicList, content, messageType);
        }
    }

    /**
     * SubscribeTask calls the service's unsubscribe for each subscription while the client is
     * bound, removing each from the set; when the task finishes and the client is still reachable,
     * the client unbinds.
     */
    public void refreshSubscriptions() {
        new SubscribeTask<>(this, getSubscribedEvents(), new SubscribeTask.Callback() {
            @Override
            public void onComplete() {
                unbind();
            }
        }).execute();
    }

    /**
     * Called on the main thread once the binder arrives; getService is usable from here on.
     */
    public abstract void onServiceReady();

    public abstract void onEvent(Event event, Subscription subscription);

    public abstract Set<Subscription> getSubscribedEvents();

    public void onMessage(String message){}
    public void onConnected(){}
    public void onDisconnected(){}
}
