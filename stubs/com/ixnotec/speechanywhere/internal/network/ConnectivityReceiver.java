// Stand-in for the speech-anywhere SDK's network change receiver (SDK code that can't be had): tells
// its listener whether the device has a network connection after each connectivity broadcast.
package com.ixnotec.speechanywhere.internal.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {
    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    private ConnectionListener listener;

    public void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionListener target = listener;
        if (target != null) {
            target.onConnectionChanged(isConnected(context));
        }
    }
}
