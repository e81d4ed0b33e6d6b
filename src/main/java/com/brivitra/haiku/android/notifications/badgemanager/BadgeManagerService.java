/*
 * Fetches badge counts in the background and stores them in a shared Badges object on the current
 * connection. enqueueWork schedules the job with an intent from createIntent that carries the
 * Badges subclass. onHandleWork reads that class back, and requestBadges chooses between the badge
 * web service and the new-notification count, depending on the connection's capabilities. The
 * command is built on the worker thread but started on the main thread. Its callback writes
 * results into the shared object and, for full badge fetches, posts a refresh broadcast through
 * BadgeManager.
 */
package com.brivitra.haiku.android.notifications.badgemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.brivitra.android.ComponentLifecycleCallbacks;
import com.brivitra.android.EpicActivity;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandCollection;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.services.GetNumberOfNewNotifications;

import java.util.Date;

/**
 * A job intent service for fetching badges. The fetched badges are stored in the shared Badges object
 * of the connection's context, using the badge class passed in the intent.
 */

public class BadgeManagerService extends JobIntentService implements CommandOwner {

    /**
     * JobIntentService ties queued work to this ID, so every enqueue for this service class has to
     * use the same value.
     */
    private static final int JOB_ID = 804079521;

    // Static convenience function to enqueue work for this service
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BadgeManagerService.class, JOB_ID, work);
    }

    /**
     * The Badges subclass travels as a Serializable extra under the key badgeCollectionType, which
     * onHandleWork reads. A null context yields a null intent.
     */
    public static Intent createIntent(Context context, Class<? extends com.brivitra.haiku.android.notifications.badgemanager.Badges> classOfBadges){
        if(context == null) return null;
        Intent badgeIntent = new Intent(context, BadgeManagerService.class);
        badgeIntent.putExtra("badgeCollectionType", classOfBadges);
        return badgeIntent;
    }

    /**
     * Returns null when the lifecycle callbacks or the current EpicActivity are absent.
     * requestBadges then does nothing.
     */
    private Connection getConnection(){
        ComponentLifecycleCallbacks callbacks = ComponentLifecycleCallbacks.getInstance();
        if (callbacks == null) {
            return null;
        }
        EpicActivity activity = callbacks.getEpicActivity();
        if(activity == null) return null;
        return activity.getEpicConnection();
    }

    /**
     * Set by either fetch method and not reset in this class. Once a command has been created on
     * this service instance, later requests on it return early.
     */
    private Command<?,?> pendingCommand = null;
    /**
     * Built with this service as its owner and exposed through getCommandCollection, as
     * CommandOwner requires.
     */
    private CommandCollection commandCollection = new CommandCollection (this);

    /**
     * The badge web service is preferred. The notification count is fetched only when the
     * connection lacks BADGE_MANAGER_WEBSERVICE but has NOTIFICATION_CAPABILITY. With neither
     * capability nothing is requested.
     */
    private void requestBadges(Class<? extends Badges> classOfBadges) {
        if (pendingCommand != null) return; // don't start another command once one has been set

        Connection connection = getConnection();
        // A missing or unauthenticated connection ends the job without creating a command.
        if (!(connection != null && connection.isConnectionAuthenticated()))  return;
        if (connection.hasCapability(HaikuCapability.BADGE_MANAGER_WEBSERVICE)) {
            fetchBadges(connection, classOfBadges);
        } else if (connection.hasCapability(HaikuCapability.NOTIFICATION_CAPABILITY)) {
            fetchNewNotificationCount(connection, classOfBadges);
        }
    }

    private void fetchBadges(final Connection connection, final Class<? extends Badges> classOfBadges) {
        final Command<FetchBadges.Request, FetchBadges.Response> command = new Command<>(connection, "Epic.Mobile.Badges.FetchBadges", FetchBadges.Request.class, FetchBadges.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors); // ignore connection errors
        pendingCommand = command; // set pending command
        // Execution is posted to the main looper because onHandleWork runs on a worker thread.
        // Authentication is checked again inside the runnable, since it can change before the post
        // runs.
        Handler mainHandler = new Handler(this.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connection.isConnectionAuthenticated()) return;
                command.beginExecuteWithDelegate(BadgeManagerService.this, new FetchBadgesCallback(connection, classOfBadges));
            }
        });
    }

    private void fetchNewNotificationCount(final Connection connection, final Class<? extends Badges> classOfBadges) {
        final Command<GetNumberOfNewNotifications.Request, GetNumberOfNewNotifications.Response> command = new Command<>(connection, "Epic.Mobile.PushNotifications.GetNumberOfNewNotifications",
            GetNumberOfNewNotifications.Request.class, GetNumberOfNewNotifications.Response.class);
        pendingCommand = command; // set pending command
        command.addOption(CommandOption.SuppressConnectionErrors);
        Handler mainHandler = new Handler(this.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connection.isConnectionAuthenticated()) return;
                command.beginExecuteWithDelegate(BadgeManagerService.this, new NewNotificationsCountCallback(connection, classOfBadges));
            }
        });
    }

    /** The body of the intent service to be run in a background context */
    @Override
    public void onHandleWork(@NonNull Intent work) {
        // Intents built by createIntent carry a Badges subclass here. The cast is unchecked.
        requestBadges((Class<? extends Badges>) work.getSerializableExtra("badgeCollectionType"));
    }

    @Override
    public CommandCollection getCommandCollection() {
        return commandCollection;
    }

    /**
     * Shared state and helpers for both command listeners: the connection and the Badges class
     * captured when the command was built.
     */
    private abstract class BadgeCallback {

        protected Connection connection;
        protected Class<? extends Badges> badgeClass;

        BadgeCallback(Connection connection, Class<? extends Badges> badgeClass) {
            this.connection = connection;
            this.badgeClass = badgeClass;
        }

        /**
         * Posts notifyRefresh to the main looper, so listeners are called on the UI thread
         * whatever thread the command finishes on.
         */
        void notifyBadgesChanged(){
            Handler mainHandler = new Handler(BadgeManagerService.this.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BadgeManager.getInstance().notifyRefresh();
                }
            });
        }


        /**
         * Resolves the shared object of badgeClass from the connection's context on every call
         * instead of caching it.
         */
        Badges getBadges(){
            return connection.getConnectionContext().sharedObject(badgeClass);
        }

        boolean isConnectionValid() {
            return connection != null && connection.isConnectionAuthenticated();
        }

    }

    private class FetchBadgesCallback extends BadgeCallback implements CommandListener<FetchBadges.Request, FetchBadges.Response> {

        FetchBadgesCallback(Connection connection, Class<? extends Badges> badgeClass) {
            super(connection, badgeClass);
        }


        /**
         * Each returned badge is stored silently, so no per-badge notifyBadgeChanged fires. A
         * single refresh is posted after all badges are stored. A response without badges changes
         * nothing and posts no refresh.
         */
        @Override
        public void commandDidFinish(CommandOwner commandOwner, Command<? extends FetchBadges.Request, ? extends FetchBadges.Response> command) {

            if (command == null) return;
            if (!isConnectionValid()) return;

            if (command.hasError()) {
                return;
            }

            if (command.getResponse() != null &&
                    command.getResponse().getBadges() != null) {
                for (FetchBadges.Badge badge : command.getResponse().getBadges()) {
                    getBadges().setBadge(badge,true);
                }
                notifyBadgesChanged();
            }
        }
    }

    private class NewNotificationsCountCallback extends BadgeCallback implements CommandListener<GetNumberOfNewNotifications.Request, GetNumberOfNewNotifications.Response> {

        NewNotificationsCountCallback(Connection connection, Class<? extends Badges> badgeClass) {
            super(connection, badgeClass);
        }

        /**
         * Rebuilds the notifications badge from the returned count, moving its timestamp to now
         * only when the count rises. With a stored value of 3, a count of 2 or 3 keeps the stored
         * time, while a count of 5 gets the current date. The update is silent only when both the
         * new and the stored counts are 0. Unlike the full fetch, no refresh is posted.
         */
        @Override
        public void commandDidFinish(CommandOwner commandOwner, Command<? extends GetNumberOfNewNotifications.Request, ? extends GetNumberOfNewNotifications.Response> command) {
            if (command == null) return;
            if (!isConnectionValid()) return;

            if (command.hasError()) {
                return;
            }

            FetchBadges.Badge fetchedBadge = getBadges().getBadge("notifications");

            int count = command.getResponse().getCount();
            int latestCount = 0;
            Date updated = new Date();
            if (fetchedBadge != null) {
                // The stored value must hold an integer string for this parse to succeed.
                latestCount = Integer.parseInt(fetchedBadge.getValue());
                // Maintain the same updated time
                if (count <= latestCount) {
                    updated = fetchedBadge.getLastUpdated();
                }
            }

            FetchBadges.Badge badge = new FetchBadges.Badge("notifications", Integer.toString(count), updated);
            boolean silent = count == 0 && latestCount == 0;
            getBadges().setBadge(badge, silent);
        }
    }

}
