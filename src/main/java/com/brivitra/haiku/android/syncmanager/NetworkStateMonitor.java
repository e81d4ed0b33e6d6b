package com.brivitra.haiku.android.syncmanager;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.brivitra.communication.webservices.execution.SslErrorListener;
import com.brivitra.communication.webservices.execution.TlsSocketFactory;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.communication.support.BaseClientInfo;

import app.config.Environment2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

/**
 * Constantly monitors for network changes.
 *
 * Uses ConnectivityManager.NetworkCallback() to get the current network status.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class NetworkStateMonitor extends ConnectivityManager.NetworkCallback
{
    public interface NetworkChangeListener
    {
        void onNetworkChanged();
    }

    /**
     * Created eagerly. The constructor starts the HandlerThread, so the thread runs once this
     * class loads.
     */
    private static final NetworkStateMonitor instance = new NetworkStateMonitor();
    private ConnectivityManager connectivityManager;
    private HaikuApplication application;
    private NetworkChangeListener listener;
    /**
     * Weak keys, so a callback held only by this map can be collected and then drops out of
     * notifications.
     */
    private final Map<NetworkCheckCallback, Boolean> listeners = Collections.synchronizedMap(new WeakHashMap<>());
    private boolean registered = false;
    private boolean sslFailed = false;
    /**
     * Scheduled checks run on this thread, which keeps the blocking HTTP probe off the main
     * thread.
     */
    private final HandlerThread thread = new HandlerThread("NetworkStateReceiver_Connection_Check_Thread");
    private final Handler handler;
    private final NetworkRequest networkRequest;

    private NetworkStateMonitor()
    {
        thread.start();
        handler = new Handler(thread.getLooper());

        // Matches networks that use any one of the VPN, cellular or Wi-Fi transports.
        networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();
    }

    /**
     * Registers this monitor for network callbacks and schedules a periodic
     * check of the connection.
     *
     * This method does nothing if the monitor is already registered.
     */
    public void register(HaikuApplication application)
    {
        // registered is set only at the end. If ConnectivityManager is null, the monitor stays
        // unregistered and a later call tries again.
        if (registered)
        {
            return;
        }

        this.connectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
        {
            return;
        }

        connectivityManager.registerNetworkCallback(networkRequest, this);
        this.application = application;
        schedulePeriodicCheck();
        registered = true;
    }

    /**
     * Checks the connection, notifies the listeners and posts a change notice
     * to the NetworkChangeListener on the main thread.
     *
     * This method is only performed if the monitor has been registered.
     */
    private void checkAndNotify()
    {
        // Checks are skipped until register has completed, since probeServer reads application.
        if (!registered)
        {
            return;
        }

        probeServer(new NetworkCheckCallback()
        {
            @Override
            public void onConnectionChecked(boolean connected)
            {
                application.setOfflineMode(connected);
                notifyListeners(connected);
            }
        });

        // probeServer is synchronous, so this notice is posted after the probe finishes, whatever
        // its result.
        NetworkChangeListener networkChangeListener = getListener();
        if (networkChangeListener != null)
        {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(networkChangeListener::onNetworkChanged);
        }
    }

    /**
     * Sends an HTTP GET request to the listener url with a 10 second timeout
     *
     * @param callback The callback that will be notified of the HTTP connection response.
     */
    private void probeServer(final NetworkCheckCallback callback)
    {
        // Reset before each probe. The TLS error listener sets it during connect, which forces
        // available to false.
        sslFailed = false;
        boolean available = false;
        HttpURLConnection urlConnection = null;
        try
        {
            // Build the URL
            Environment2 environment = application.getCurrentEnvironment();
            if (environment == null)
            {
                callback.onConnectionChecked(false);
                return;
            }

            final URL url = BaseClientInfo.buildListenerUrl(environment.getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();

            // provide the optional support for TLS
            if (urlConnection instanceof HttpsURLConnection)
            {
                HttpsURLConnection urlConnectionImpl = (HttpsURLConnection)urlConnection;
                urlConnectionImpl.setSSLSocketFactory(new TlsSocketFactory(urlConnectionImpl.getSSLSocketFactory(), new SslErrorListener()
                {
                    @Override
                    public void onSslError(SSLException error)
                    {
                        Log.e(NetworkStateMonitor.class.getSimpleName(), url + " must be reachable and support TLS 1.2.");
                        sslFailed = true;
                    }
                }));
            }
            // 10000 ms equals a 10 s connect and read timeout.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();
            // Only a 200 counts as available. Any other code, such as 302 or 503, counts as
            // offline.
            available = !sslFailed && urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            urlConnection.disconnect();
        }
        catch (IOException e)
        {
            // The server could not be reached
            available = false;
        }
        finally
        {
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
        }

        callback.onConnectionChecked(available);
    }

    public static NetworkStateMonitor getInstance()
    {
        return instance;
    }

    private void notifyListeners(boolean connected)
    {
        for (NetworkCheckCallback listener : listeners.keySet())
        {
            listener.onConnectionChecked(connected);
        }
    }

    /**
     * Schedules a connection check every 4 seconds; the runnable posts itself
     * back to the queue after each run.
     */
    private void schedulePeriodicCheck()
    {
        Runnable networkCheckRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                NetworkStateMonitor.getInstance().checkAndNotify();
                handler.postDelayed(this, 4000);
            }
        };
        handler.postDelayed(networkCheckRunnable, 4000);
    }

    /**
     * Schedules a single connection check after one second.
     */
    public void scheduleCheck()
    {
        Runnable networkCheckRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                NetworkStateMonitor.getInstance().checkAndNotify();
            }
        };
        handler.postDelayed(networkCheckRunnable, 1000);
    }

    public NetworkChangeListener getListener()
    {
        return listener;
    }

    public void setListener(NetworkChangeListener listener)
    {
        this.listener = listener;
    }

    /**
     * Delayed by 1 s through scheduleCheck, on the handler thread.
     */
    @Override
    public void onAvailable(Network network)
    {
        scheduleCheck();
    }

    @Override
    public void onLosing(Network network, int maxMsToLive)
    {
        scheduleCheck();
    }

    /**
     * Checks without delay on the handler thread.
     */
    @Override
    public void onLost(Network network)
    {
        handler.post(this::checkAndNotify);
    }

    @Override
    public void onUnavailable()
    {
        checkAndNotify();
    }
}
