/*
 * Keeps a weak reference to the activity resumed most recently and a counter of resumes minus
 * pauses, and flips a foreground flag on lifecycle start and stop events. There is a single
 * instance: install creates it, and getInstance returns null until install has run. A local
 * broadcast is sent only when the flag actually changes. getEpicActivity builds on the tracked
 * activity and hands out only screens whose connection is authenticated.
 */
package com.brivitra.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.communication.ClientType;
import com.brivitra.communication.Connection;

import app.platform.Platform2;

import java.lang.ref.WeakReference;

/**
 * Class helping to track Activity and Application lifecycle. Used to track when user goes to the foreground and background.
 * Tracks current activity.
 */
public class ComponentLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleObserver 
{  
    // *** Singleton *** 
    private static ComponentLifecycleCallbacks instance;
    /**
     * Holds the application context rather than the caller's, so the singleton never keeps an
     * activity alive.
     */
    private final Context appContext;
    public static ComponentLifecycleCallbacks getInstance() { return instance; }
    /**
     * Later calls ignore their context and return the instance created first.
     */
    public static ComponentLifecycleCallbacks install(Context context) {
        if (instance == null)
            instance = new ComponentLifecycleCallbacks(context);
        return instance;
    }
    private ComponentLifecycleCallbacks(Context context) {
        this.appContext = context.getApplicationContext();
        this.resumedCount = 0;
    }

    // *** Activity callbacks *** 
	@Override
	public void onActivityResumed(Activity activity) {
        // The reference is weak so a finished activity can be collected. It is not cleared on
        // pause, so it keeps pointing at the last resumed activity.
        this.activityRef = new WeakReference<Activity>(activity);
        ++this.resumedCount;
	}

	@Override
	public void onActivityPaused(Activity activity) {
        --this.resumedCount;
	}
	  
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Locks the orientation so the sensor is ignored, but only for the Rover client in
		// non-beta builds; other apps keep their default.
		if (Platform2.getAppInfo().getCode() == ClientType.Rover.value() && !Platform2.getAppInfo().isBeta())
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
	@Override
	public void onActivityStopped(Activity activity) { }
	@Override
	public void onActivityStarted(Activity activity) { }
	@Override
	public void onActivityDestroyed(Activity activity) { }
	
	// *** Activity tracking ***
    private WeakReference<Activity> activityRef;
    private int resumedCount;
    /** Returns current top activity. */
    public Activity getCurrentActivity() { return this.activityRef == null ? null : this.activityRef.get(); }

    /** Returns current top epic activity. */
    public EpicActivity getEpicActivity() {
        Activity currentActivity = getCurrentActivity();
        EpicActivity epicActivity = null;
        // Returns null both for a non-Epic activity and for one whose connection is missing, lacks
        // server info or is not authenticated.
        if (currentActivity instanceof EpicActivity) {
            epicActivity = (EpicActivity) currentActivity;

            Connection connection = epicActivity.getEpicConnection();
            if(connection == null || connection.getServerInfo() == null || !connection.isConnectionAuthenticated()) {
                epicActivity = null;
            }
        }
        return epicActivity;
    }
	
    /** Counter. Increased when activity is resumed, and decreased when activity is paused. */
    public int getResumedCount() { return this.resumedCount; }

    // *** Application Lifecycle tracking ***
    private boolean inForeground;
	
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onMoveToForeground() {
        // The flag means repeated start events send only one foreground broadcast until a stop
        // event resets it.
        if (!this.inForeground) {
            notifyForeground();
            this.inForeground = true;
        }
	}
	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onMoveToBackground() {
        if (this.inForeground) {
            notifyBackground();
            this.inForeground = false;
        }
	}
	
	private void notifyForeground() {
		Platform2.logDebug("ActivityLifecycle", "Application came to foreground.");
		// Sent through LocalBroadcastManager, so only receivers in this process that are
		// registered for this action get it.
		Intent intent = new Intent("com.brivitra.android.application.foreground");
		LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
	}
	private void notifyBackground() {
		Platform2.logDebug("ActivityLifecycle", "Application went to background.");
		Intent intent = new Intent("com.brivitra.android.application.background");
		LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
	}
    public boolean isInForeground() { return this.inForeground; }
}
