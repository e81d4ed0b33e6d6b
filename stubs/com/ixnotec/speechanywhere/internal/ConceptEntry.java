// Stand-in for the speech-anywhere SDK's connection monitor of the speech service (SDK code that
// can't be had): it reports the connection state once when a listener is set, and every change
// while it is resumed.
package com.ixnotec.speechanywhere.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixnotec.speechanywhere.internal.network.ConnectivityReceiver;

public class ConceptEntry implements ConnectivityReceiver.ConnectionListener {
    public enum ConceptValue {
        Connected, Disconnected
    }

    public interface ServiceMonitorListener {
        void onSessionChanged(ConceptValue connectionState, boolean firstTime);
    }

    private final Context context;
    private final ConnectivityReceiver receiver = new ConnectivityReceiver();
    private ServiceMonitorListener listener;
    private ConceptValue state;
    private boolean resumed;

    public ConceptEntry(Context context) {
        this.context = context;
        receiver.setListener(this);
    }

    public void setListener(ServiceMonitorListener listener) {
        this.listener = listener;
        state = ConnectivityReceiver.isConnected(context) ? ConceptValue.Connected : ConceptValue.Disconnected;
        listener.onSessionChanged(state, true);
    }

    public void resume() {
        if (!resumed) {
            resumed = true;
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void pause() {
        if (resumed) {
            resumed = false;
            context.unregisterReceiver(receiver);
        }
    }

    public void stop() {
        pause();
        listener = null;
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        ConceptValue now = connected ? ConceptValue.Connected : ConceptValue.Disconnected;
        if (now != state && listener != null) {
            state = now;
            listener.onSessionChanged(now, false);
        }
    }
}
