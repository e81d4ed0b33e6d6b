package com.brivitra.pushnotifications;

import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.android.EpicActivity;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.Connection;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.pushnotifications.banner.BannerManager;
import com.brivitra.pushnotifications.changes.ChangeNotifier;
import com.brivitra.pushnotifications.services.LoadNotification;
import com.brivitra.pushnotifications.services.LoadNotifications;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.sounds.SoundManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Receives notifications and processes them.
 *
 */
public class NotificationDispatcher {

    /**
     * Defines how significant a notification is and how it should be handled.
     *
     */
    public enum SuppressLevel {

        /**
         * Suppress the banner and the tray notification, and dismiss the notification.
         */
        SuppressAndDismissBannerAndTrayNotification(1),

        /**
         * Suppress the banner, the tray notification and the sound.
         */
        SuppressBannerAndTrayNotificationAndSound(2),

        /**
         * Suppress the banner and the tray notification, but play the notification sound.
         */
        SuppressBannerAndTrayNotification(3),

        /**
         * Totally valid. The payload can be processed and presented to the user.
         */
        SuppressNone(5);

        /**
         * A lower number is more restrictive, and combine keeps the lower one.
         */
        private int _priority;

        /**
         * Constructor requiring an associated priority.
         *
         * @param initPriority The associated priority for this suppression level
         */
        SuppressLevel(final int initPriority) {
            _priority = initPriority;
        }

        /**
         * Calculate the suppression level to use.
         *
         * @param suppression Another suppression level to compare to.
         * @return The suppression to actually use.
         */
        public SuppressLevel combine(SuppressLevel suppression) {

            // On a tie, this is kept. Example: SuppressNone (5) combined with
            // SuppressBannerAndTrayNotification (3) gives the latter.
            if (_priority <= suppression._priority) {
                return this;
            } else {
                return suppression;
            }
        }
    }

    /**
     * Methods the filter needs to have. Filters are considered before payloads are presented,
     * to allow suppressing them.
     *
     */
    public interface NotificationFilter {

        /**
         * Options passed to the filters.
         */
        class FilterOptions {
            /**
             * False unless the one-argument constructor sets it.
             */
            private boolean forceAlert;

            public FilterOptions() {
                // Default constructor
            }

            public boolean getForceAlert() {
                return this.forceAlert;
            }

            /**
             * Constructor with the force alert option.
             *
             * @param forceAlert Whether the alert should be forced.
             */
            public FilterOptions(boolean forceAlert) {
                this.forceAlert = forceAlert;
            }
        }

        /**
         * Defines how the notification should be suppressed. The results of all filters are
         * combined, such that the more restrictive level wins.
         *
         * @param payload The payload
         * @param options The options
         * @return             How the notification should be suppressed
         */
        SuppressLevel filter(PushNotification payload, FilterOptions options);
    }

    private static NotificationDispatcher instance;
    private static final Object LOCK = new Object();

    /**
     * Singleton getter. The instance is created lazily.
     *
     * @return The singleton instance
     */
    public static NotificationDispatcher getInstance() {
        // Creation and read both happen under LOCK, so only one instance is ever built.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new NotificationDispatcher();
            }
            return instance;
        }
    }

    private ArrayList<WeakReference<NotificationFilter>> filters = new ArrayList<>();
    /**
     * The handler runs on whichever thread dispatches: the thread calling add, or the queue's
     * executor thread.
     */
    private NotificationQueue queue = new NotificationQueue(new NotificationQueue.ItemHandler() {
        @Override
        public void handle(final PushEnvironment arg) {
            processNotification(arg);
        }
    });

    private NotificationDispatcher() {
        // Enforce singleton pattern
    }

    /**
     * Determines the most significant suppression level possible.
     *
     * @param payload   The payload
     * @param options   The options
     * @return          The most significant suppression level possible
     */
    private SuppressLevel resolveSuppression(PushNotification payload, NotificationFilter.FilterOptions options) {

        // Starting at the least restrictive level means that no filters, or only collected ones,
        // leave SuppressNone.
        SuppressLevel level = SuppressLevel.SuppressNone;
        for (final WeakReference<NotificationFilter> ref : filters) {

            // Cleared references are skipped here but stay in the list.
            NotificationFilter filter = ref.get();
            if (filter != null) {
                level = level.combine(filter.filter(payload, options));
            }
        }

        // The most significant suppression level possible applies.
        return level;
    }

    /**
     * Create the appropriate payload for the notification intent.
     * @param context The context
     * @param bundle The bundle
     * @return The payload
     */
    @Nullable
    private NotificationPayload createPayload(Context context, Bundle bundle) {

        // The type of notification must be retrieved. Without it, we can't display.
        NotificationType notificationType = NotificationType.getNotificationType(bundle);
        // An unknown type yields null, and handleIntent then drops the intent.
        if (notificationType == null) {
            return null;
        }

        return notificationType.createPayload(context, bundle);
    }

    /**
     * Dismisses the banner and plays the payload's sound.
     *
     * @param environment   The environment to process.
     * @param customSound   True to play the sound with the payload's options, otherwise the
     *                      sound-only default is played.
     */
    private void dismissBannerAndPlaySound(@NonNull PushEnvironment environment, boolean customSound) {

        // At this point a banner would not be shown.
        NotificationPayload payload = environment.getSettings();
        // The banner is dismissed whatever the value of customSound.
        BannerManager.getInstance().dismissBanner();
        Context context = environment.getContext();
        if (customSound) {
            SoundManager2.getInstance().play(context, payload.getSound(context),
                    payload.getSoundOption(), payload.isSoundsEnabled(), payload.isSoundEffectsOn(), payload.getNotificationId());
        } else {
            // The default play gets a fixed identifier string instead of the payload's
            // notification ID.
            SoundManager2.getInstance().playDefault(context, payload.getSound(context),
                    payload.isSoundsEnabled(), payload.isSoundEffectsOn(), "SoundConstants.SoundOnlyNotificationsIdentifier");
        }
    }

    /**
     * Determines how the notification is handled, according to the suppression level.
     *
     * When nothing is suppressed, a banner is shown if the app is in the foreground; otherwise the
     * notification is posted without sound. When banner and tray notification are suppressed,
     * the banner is dismissed and the sound is played; the notification is also dismissed if
     * requested. Suppressing the sound as well does nothing.
     *
     * @param payload       The payload
     * @param environment   The environment to process.
     * @param level         The suppression level to apply
     * @param customSound   True if finding sounds is possible, otherwise false.
     */
    private void applySuppression(@NonNull PushNotification payload, @NonNull PushEnvironment environment, @NonNull SuppressLevel level, boolean customSound) {

        // SuppressBannerAndTrayNotificationAndSound falls through to default: no banner, no tray
        // post and no sound.
        switch (level) {
            // The current activity must be an EpicActivity, since dismissNotification casts it.
            case SuppressAndDismissBannerAndTrayNotification:
                // Dismiss the notification, then dismiss the banner and play the sound.
                NotificationPoster.dismissNotification(NotificationUtils.getCurrentActivity(environment.getContext()), payload.getNotificationID());
                dismissBannerAndPlaySound(environment, customSound);
                break;

            case SuppressBannerAndTrayNotification:
                dismissBannerAndPlaySound(environment, customSound);
                break;

            case SuppressNone:
                // In the foreground, customSound becomes the banner's high-priority flag. In the
                // background, the tray post is silent (shaveSound true).
                if (NotificationUtils.isAppInForeground()) {
                    NotificationPoster.showBanner(payload, environment.getSettings(), customSound);
                } else {
                    NotificationPoster.postNotification(environment, true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Cancels the given IDs with the corresponding manager.
     *
     * @param ids       The IDs to cancel
     * @param manager   The manager that'll do the work
     */
    private static void cancelNotifications(final String[] ids, final NotificationManager manager) {
        for (final String id : ids) {
            // ID 1 with the key as tag matches how postNotification posts, so each key removes
            // that tag's tray entry.
            manager.cancel(id, 1);
        }
    }

    /**
     * Loads the next notification after the given ID when the badge manager service is NOT
     * present. If it matches the environment, suppression is applied; if it doesn't match or
     * the command fails, the notification is posted.
     *
     * @param epicActivity  The activity with access to commands.
     * @param lastLoadedId  The ID after which to load.
     * @param environment   The environment presented.
     */
    private void loadNotifications(final EpicActivity epicActivity, final String lastLoadedId, final PushEnvironment environment) {
        LoadNotifications.Request request = new LoadNotifications.Request();

        // Only one notification is asked for: the next one after lastLoadedId.
        request.setOnlyNew("2");
        request.setCount(1);
        request.setLastLoadedID(lastLoadedId);

        final Connection connection = epicActivity.getEpicConnection();

        final Command<LoadNotifications.Request, LoadNotifications.Response> command = new Command<>(connection, "Epic.Mobile.PushNotifications.LoadNotifications", request, LoadNotifications.Response.class);
        command.execute();

        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {

                // Marked as processed before the outcome is known, so the delivery is recorded
                // even when nothing is shown.
                markProcessed(environment);

                LoadNotifications.Response response = command.getResponse();
                ArrayList<PushNotification> notifications = response.getNotifications();
                if (command.getState() == CommandState.Succeeded) {

                    // A successful but empty result posts nothing.
                    if (notifications != null && !notifications.isEmpty()) {
                        PushNotification payload = notifications.get(0);

                        // Only a matching ID goes through the filters. A different ID means the
                        // payload as received is posted with sound allowed.
                        if (payload.getNotificationID().equals(environment.getId())) {

                            // The alert is not forced.
                            NotificationFilter.FilterOptions options = new NotificationFilter.FilterOptions();
                            SuppressLevel level = resolveSuppression(payload, options);
                            // The alert is not forced, customSound is false, and a banner would
                            // not get high priority.
                            applySuppression(payload, environment, level, false);
                        } else {
                            NotificationPoster.postNotification(environment, false);
                        }
                    }
                } else {
                    // A failed command falls back to posting the payload as received.
                    NotificationPoster.postNotification(environment, false);
                }
            }
        });
    }

    /**
     * Loads a single notification when the badge manager service is known to be present.
     *
     *
     * @param epicActivity  The activity with access to commands.
     * @param requestId     The request ID
     * @param environment   The environment presented.
     */
    private void loadNotification(final EpicActivity epicActivity, final String requestId, final PushEnvironment environment) {
        LoadNotification.Request request = new LoadNotification.Request();
        request.setNotificationID(requestId);

        final Connection connection = epicActivity.getEpicConnection();

        final Command<LoadNotification.Request, LoadNotification.Response> command = new Command<>(connection, "Epic.Mobile.PushNotifications.LoadNotification", request, LoadNotification.Response.class);
        command.execute();

        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {

                markProcessed(environment);

                if (command.getState() == CommandState.Succeeded) {

                    switch (command.getResponse().getStatus()) {
                        case Success:
                        case AlreadyDone: {
                            PushNotification payload = command.getResponse().getNotification();

                            // A null or mismatching notification breaks out of the switch without
                            // posting anything.
                            if (payload != null) {
                                if (payload.getNotificationID().equals(environment.getId())) {

                                    // The alert is forced when the environment has permission.
                                    boolean canStoreSounds = environment.hasPermission();

                                    // Permission both forces the alert for the filters and allows
                                    // the payload's own sound.
                                    NotificationFilter.FilterOptions options = new NotificationFilter.FilterOptions(canStoreSounds);
                                    SuppressLevel level = resolveSuppression(payload, options);
                                    applySuppression(payload, environment, level, canStoreSounds);

                                    return;
                                }

                            }
                            break;
                        }

                        // These two statuses post the payload as received; any other status posts
                        // nothing.
                        case UnableToLoad:
                        case NotTheRecipient:

                            NotificationPoster.postNotification(environment, false);
                            return;

                        default:
                            break;
                    }
                } else {
                    NotificationPoster.postNotification(environment, false);
                }
            }
        });
    }

    /**
     * Mark the payload as processed: notifies change listeners and records the delivery, unless
     * the environment is a follow-up.
     *
     */
    private void markProcessed(PushEnvironment environment) {

        // Follow-ups skip both the change notification and the delivery record.
        if (!environment.isFollowUp()) {
            ChangeNotifier.getInstance().notifyListeners(true);

            // Record the delivery.
            NotificationPoster.recordDelivery(environment);
        }
    }

    /**
     * Called when the dispatcher performs the PushEnvironment processing.
     *
     * @param environment The PushEnvironment to process
     */
    private void processNotification(final PushEnvironment environment) {

        // Follow-ups and payloads that can't become a banner are handled locally. Everything else
        // is looked up on the server first.
        if (environment.isFollowUp() || !NotificationPoster.canShowBanner(environment)) {

            // Moved to the main thread because the queue may call this from its executor thread.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    markProcessed(environment);

                    NotificationPayload payload = environment.getSettings();

                    // Extra keys are canceled even when nothing new is posted below.
                    if (payload.hasExtraKeys()) {
                        NotificationManager notificationManager = (NotificationManager)environment.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        cancelNotifications(payload.getExtraKeys(), notificationManager);
                    }

                    // Post the notification, but only if there is something to post.
                    if (!TextUtils.isEmpty(payload.getTitle()) || !TextUtils.isEmpty(payload.getAlert())) {
                        NotificationPoster.postNotification(environment, false);
                    }
                }
            });

        } else {
            fetchNotification(environment);
        }
    }

    /**
     * Fetches the notification for the incoming environment from the server.
     *
     * @param environment The intent to process.
     */
    private void fetchNotification(PushEnvironment environment) {

        // Use the single notification service when available, otherwise load the next notification
        // after this ID.
        EpicActivity epicActivity = NotificationUtils.getEpicActivity(environment.getContext());
        // The capability picks the lookup. Both paths finish on the main thread.
        if (epicActivity.getEpicConnection().hasCapability(HaikuCapability.BADGE_MANAGER_WEBSERVICE)) {
            loadNotification(epicActivity, environment.getId(), environment);
        } else {
            // The ID must parse as a long, otherwise NumberFormatException is thrown. Example: ID
            // "41" gives lastLoadedId "42".
            String lastId = String.valueOf(Long.parseLong(environment.getId()) + 1);
            loadNotifications(epicActivity, lastId, environment);
        }
    }

    /**
     * Adds a filter for applying suppression. Duplicate additions are kept.
     *
     * @param filter The filter to add.
     */
    public void addFilter(final NotificationFilter filter) {

        // Held weakly, so the dispatcher doesn't keep filters alive.
        WeakReference<NotificationFilter> reference = new WeakReference<>(filter);
        // Duplicates don't change the result, because combine keeps the minimum.
        filters.add(reference);
    }

    /**
     * Handles an intent received by a {@link Service}. It mirrors the semantics defined in
     * {@link NotificationDispatcher#handleIntent(Intent, Context, Application)}.
     *
     * @param intent    A non-null intent
     * @param service   The service that received the intent. If this argument is null the intent is
     *                  not processed.
     */
    public void handleServiceIntent(final Intent intent, final Service service) {

        // A null service means the intent is ignored.
        if (service == null) {
            return;
        }

        final Application application = service.getApplication();
        // The application context is passed on, not the service itself.
        final Context context = service.getApplicationContext();
        handleIntent(intent, context, application);
    }

    /**
     * Handles a notification intent: creates the payload from its extras and enqueues it for
     * processing.
     *
     * @param intent        A non-null intent
     * @param context       The context. If this argument is null, the intent is not processed.
     * @param application   The application that we process it in. If this argument is null, the
     *                      context is used instead.
     */
    public void handleIntent(final Intent intent, final Context context, final Application application) {

        if (intent == null) {
            return;
        }

        if (context == null) {
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // The manager is only checked for presence; without it, nothing is enqueued.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        // Process the payload.
        final NotificationPayload payload = createPayload(context, bundle);
        if (payload == null) {
            return;
        }

        final PushEnvironment environment;
        if (application != null) {
            // The application is preferred over the context when both are given.
            environment = new PushEnvironment(application, payload);
        } else {
            environment = new PushEnvironment(context, payload);
        }

        // The queue may dispatch right away within this call, or later on its executor thread.
        queue.add(environment);
    }

    /**
     * Removes the given filter.
     *
     * @param filter    The original filter to remove
     */
    public void removeFilter(NotificationFilter filter) {
        // Removes every live reference equal to filter, so duplicates go together, while cleared
        // references stay. filter must be non-null whenever a live reference exists.
        for (Iterator<WeakReference<NotificationFilter>> it = filters.iterator(); it.hasNext();) {
            WeakReference<NotificationFilter> originalRef = it.next();
            if (originalRef != null && originalRef.get() != null && filter.equals(originalRef.get())) {
                it.remove();
            }
        }
    }
}
