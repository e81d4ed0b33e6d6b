/*
 * Reports the current audio output route and tells a delegate when the route may have changed. One
 * instance is created when the class loads. Its constructor registers a single receiver for
 * headset plug and Bluetooth SCO audio state broadcasts. Each broadcast posts a task to the main
 * thread, and that task passes route() to the delegate if one is set.
 */
package com.talmezo.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

class MMAudioHelper {
    public static final String ROUTE_DEFAULT = "Default";
    public static final String ROUTE_SPEAKER = "Speaker";
    public static final String ROUTE_HEADSET = "Headset";
    public static final String ROUTE_BLUETOOTH = "Bluetooth";

    /**
     * Read from MMMobile.context during construction, which runs in the static initializer, so
     * that context must be set before this class is first used.
     */
    private AudioManager mAudioManager = (AudioManager) MMMobile.context.getSystemService(Context.AUDIO_SERVICE);
    protected MMAudioDeviceDelegate delegate;
    private static MMAudioHelper ourInstance = new MMAudioHelper();

    protected static MMAudioHelper getInstance() {
        return ourInstance;
    }

    protected MMAudioHelper() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context arg0, Intent intent) {
                // Posting to the main looper makes delegate.routeChanged run on the main thread,
                // whichever thread delivered the broadcast.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (MMAudioHelper.this.delegate != null) {
                            MMAudioHelper.this.delegate.routeChanged(route());
                        }
                    }
                });
            }

        };

        MMMobile.context.registerReceiver(broadcastReceiver, new IntentFilter(
                Intent.ACTION_HEADSET_PLUG));
        MMMobile.context.registerReceiver(broadcastReceiver, new IntentFilter(
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
    }

    protected String route() {
        String route = ROUTE_HEADSET;

        // The checks run in priority order, so with A2DP and the speakerphone both on, the route
        // is Bluetooth. Each call also logs the route it chose.
        if (mAudioManager.isBluetoothA2dpOn()) {
            route = ROUTE_BLUETOOTH;
        } else if (mAudioManager.isSpeakerphoneOn()) {
            route = ROUTE_SPEAKER;
        } else if (mAudioManager.isWiredHeadsetOn()) {
            route = ROUTE_HEADSET;
        } else {
            route = ROUTE_DEFAULT;
        }

        String format = "Route='%s'";
        String msg = String.format(format, route);
        MMMobile.logMessage(msg);

        return (route);
    }

    @Override
    public String toString() {
        String className = getClass().getName();
        String hashCodeStr = Integer.toHexString(hashCode());
        String retVal = String.format("%s@%s:  Route=%s", className,
                hashCodeStr, route());

        return (retVal);
    }

}
