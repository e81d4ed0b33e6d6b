/*
 * Forwards system time-zone change broadcasts to a listener. Callers create it with a listener,
 * then pass it to register on the Application, which uses a static filter for
 * ACTION_TIMEZONE_CHANGED. unregister removes it and tolerates a receiver that was never
 * registered.
 */
package com.brivitra.haiku.android.infrastructure.webviewbrowser;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TimeZoneReceiver extends BroadcastReceiver {

    public interface TimeZoneListener {
        void onTimeZoneChanged();
    }

    /**
     * Built once in the static block and shared by every receiver instance.
     */
    private final static IntentFilter filter = new IntentFilter();

    static {
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    }

    private final TimeZoneListener listener;

    public TimeZoneReceiver(TimeZoneListener listener) {
        this.listener = listener;
    }

    public static void register(Application application, TimeZoneReceiver receiver) {
        // Registered on the Application, so it keeps receiving until unregister is called.
        application.registerReceiver(receiver, filter);
    }

    public static void unregister(Application application, TimeZoneReceiver receiver) {
        //Attempting to unregister the receiver when it is not registered throws an exception, which is ignored here
        try {
            application.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast calls the listener; it is not null-checked, so a null listener throws
        // here.
        listener.onTimeZoneChanged();
    }
}
