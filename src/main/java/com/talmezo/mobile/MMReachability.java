/*
 * Listens for connectivity-change broadcasts once register has been called, and moves each
 * broadcast onto the main thread. There, checkForChanges compares a freshly computed status with a
 * last-known status held in a static field shared by every instance. The delegate is notified only
 * when that status changes: networkRestored when connected, networkLost otherwise. The static
 * helpers query ConnectivityManager directly and do not depend on registration.
 */
package com.talmezo.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/*
 *
 * A broadcast receiver that will listen for network connectivity changes
 * (i.e. we've gone offline or we've gone back online).
 */
public class MMReachability extends BroadcastReceiver {
    /**
     * The delegate notified of connectivity changes
     */
    protected MMReachabilityDelegate delegate;

    /**
     * The status
     */
    protected static int mCurrentStatus = -1;

    /**
     * Unknown connection status
     */
    protected static int TYPE_UNKNOWN = -1;

    /**
     * Not connected status
     */
    protected static int TYPE_NOT_CONNECTED = 0;

    /**
     * Connected status
     */
    protected static int TYPE_CONNECTED = 1;

    /**
     * Reads status through MMMobile.context rather than the broadcast's context. mCurrentStatus
     * starts at -1, while getConnectivityStatus returns only the connected or not-connected
     * constants, so the first check after startup counts as a change.
     */
    private void checkForChanges() {
        int newStatus = getConnectivityStatus(MMMobile.context);
        if (newStatus == mCurrentStatus) {
            // no need to alert delegates because the status has not changed
            return;
        }
        // The static field is updated even when no delegate is set. Another instance seeing the
        // same state afterwards will not notify its own delegate.
        mCurrentStatus = newStatus;

        if (delegate != null) {
            if (newStatus == TYPE_CONNECTED) {
                delegate.networkRestored();
            }
            else {
                delegate.networkLost();
            }
        }
    }

    /**
     * A null active network and a network type of -1 both count as not connected. Any other type
     * counts as connected.
     */
    protected static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {

            MMMobile.logMessage("NETWORKTYPE=" + activeNetwork.getType());
            // -1 means no network type
            if (activeNetwork.getType() == -1) {
                return TYPE_NOT_CONNECTED;
            }

            return TYPE_CONNECTED;
        }

        return TYPE_NOT_CONNECTED;
    }

    /**
     * Returns null for any status other than the connected and not-connected constants.
     */
    protected static String getConnectivityStatusString(Context context) {
        String status = null;
        int conn = getConnectivityStatus(context);
        if (conn == TYPE_CONNECTED) {
            status = "connected to the internet";
        }
        else if (conn == TYPE_NOT_CONNECTED) {
            status = "not connected to the internet";
        }
        return status;
    }

    public static boolean hasNetwork() {
        int conn = getConnectivityStatus(MMMobile.context);

        if (conn == TYPE_CONNECTED) {
            return true;
        }
        return false;
    }

    protected void register(Context context) {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Posting to the main looper makes the delegate callbacks and the shared-status update run
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MMReachability.this.checkForChanges();
            }
        });
    }
}
