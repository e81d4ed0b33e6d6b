package com.brivitra.android;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.brivitra.android.tasks.Task2;
import com.brivitra.android.tasks.TaskListener2;
import com.brivitra.android.tasks.TaskQueue;
import com.brivitra.communication.Connection;
import com.brivitra.communication.EpicSettings;

/**
 * Custom class for maintaining the current application context and
 * notifying listeners of user interaction.
 */
public class EpicApplication extends Application implements EpicContextual, TaskListener2 {

    /**
     * Set in onCreate; null before that, which is why both getters may return null.
     */
    private static EpicApplication instance;

    protected final TaskQueue listeners = new TaskQueue();
    private EpicApplicationContext currentContext;

    /**
     * The current instance of application; can be null initially.
     */
    protected static EpicApplication getCurrentInstance() {
        return instance;
    }

    /**
     * Gets the currently running instance of {@link Application}. Can be null!
     */
    @Deprecated
    public static EpicApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    @Override
    public void onTask(Task2 task) {
        // Reported tasks are queued and run on the next user interaction.
        this.listeners.add(task);
    }

    @Override
    public final EpicApplicationContext getEpicApplicationContext() {
        return this.currentContext;
    }

    /**
     * The connection of the current application context. Can be null!
     */
    @Override
    public final Connection getEpicConnection() {
        if (this.currentContext == null) {
            return null;
        } else {
            return this.currentContext.getConnection();
        }
    }

    /**
     * The settings of the current application context. Can be null!
     */
    @Override
    public final EpicSettings getEpicContext() {
        // Same lookup as getEpicSettings; both return the current context's settings.
        if (this.currentContext == null) {
            return null;
        } else {
            return this.currentContext.getSettings();
        }
    }

    /**
     * The application is the last fallback, so it has no parent.
     */
    @Override
    public EpicContextual getParentEpicContextual() {
        return null;
    }

    @Override
    public EpicSettings getEpicSettings() {
        if (this.currentContext == null) {
            return null;
        } else {
            return this.currentContext.getSettings();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published after super.onCreate; earlier calls to the static getters see null.
        EpicApplication.instance = this;
        final ComponentLifecycleCallbacks components = ComponentLifecycleCallbacks.install(this);
        // The same callbacks object receives activity lifecycle events and is also passed to
        // registerLifecycleCallback.
        this.registerActivityLifecycleCallbacks(components);
        this.registerLifecycleCallback(components);
    }

    public void openUrl(String url) {
        final Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required because this starts an activity from the application context, not
        // from an activity.
        browser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(browser);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, getString(CommonStrings.unableToOpenUrl), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Determines whether the application
     * is currently in the foreground.
     *
     * @return {@code true} if in the foreground, {@code false} otherwise
     */
    public final boolean isInitialized() {
        // False when install yields null; otherwise the result is its foreground state.
        return ComponentLifecycleCallbacks.install(this) != null && ComponentLifecycleCallbacks.install(this).isInForeground();
    }

    /**
     * Notifies listeners that user interaction
     * has occurred.
     */
    public void notifyUserInteraction() {
        this.listeners.runAll();
    }

    public void registerLifecycleCallback(androidx.lifecycle.LifecycleObserver callback) {
        final androidx.lifecycle.LifecycleOwner current = androidx.lifecycle.ProcessLifecycleOwner.get();
        current.getLifecycle().addObserver(callback);
    }

    @Override
    public void setApplicationContext(EpicApplicationContext appContext) {
        // Comparison is by reference. Switching to a different context clears all ContextHolder
        // state; setting the same one again keeps it.
        if (appContext != this.getEpicApplicationContext()) {
            //clear previous context
            ContextHolder.clearAll();
        }
        this.currentContext = appContext;
    }
}
