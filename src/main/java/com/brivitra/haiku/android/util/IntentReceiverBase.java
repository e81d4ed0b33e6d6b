package com.brivitra.haiku.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A broadcast receiver registered for one action that hands each intent to a callback.
 */
public abstract class IntentReceiverBase extends BroadcastReceiver {

    public interface Callback {
        void onIntentReceived(Intent intent);
    }

    private final Callback callback;

    protected IntentReceiverBase(Callback callback) {
        this.callback = callback;
    }

    protected abstract String getAction();

    /**
     * Each register must be paired with an unregister on the same context.
     */
    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(getAction()));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onIntentReceived(intent);
    }
}
