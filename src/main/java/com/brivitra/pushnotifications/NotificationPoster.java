package com.brivitra.pushnotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.brivitra.android.EpicActivity;
import com.brivitra.communication.ClientType;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.Connection;
import com.brivitra.pushnotifications.actions.NotificationAction;
import com.brivitra.pushnotifications.banner.BannerManager;
import com.brivitra.pushnotifications.banner.NotificationItem;
import com.brivitra.pushnotifications.changes.ChangeNotifier;
import com.brivitra.pushnotifications.deeplink.DeepLinkService;
import com.brivitra.pushnotifications.deliverytracking.DeliveredNotification;
import com.brivitra.pushnotifications.deliverytracking.DeliveryTracker;
import com.brivitra.pushnotifications.intents.NotificationActionIntent;
import com.brivitra.pushnotifications.intents.NotificationDismissedIntent;
import com.brivitra.pushnotifications.intents.NotificationIntent;
import com.brivitra.pushnotifications.registration.FcmRegistrationHelper;
import com.brivitra.pushnotifications.services.DismissNotifications;
import com.brivitra.pushnotifications.services.PushNotification;
import com.brivitra.pushnotifications.sounds.SoundManager;
import com.brivitra.pushnotifications.sounds.SoundManager2;
import com.brivitra.pushnotifications.sounds.SoundRequest;
import com.brivitra.pushnotifications.sounds.StoredFile;

import app.platform.Platform2;
import app.config.Environment2;

import java.util.Date;
import java.util.Objects;

/**
 * Builds and posts tray notifications and banners for processed payloads, plays their sounds
 * and records their delivery via {@link #recordDelivery}.
 */
public class NotificationPoster {

    /**
     * Callback for the dismiss command. Notifies change listeners when the command succeeds.
     *
     */
    private static class DismissCallback implements CommandListener<DismissNotifications.Request, DismissNotifications.Response> {

        /**
         * Listeners are notified with false here, while processing a new payload notifies them
         * with true. Failed or other states notify nobody.
         */
        @Override
        public void commandDidFinish(CommandOwner commandOwner, Command<? extends DismissNotifications.Request, ? extends DismissNotifications.Response> basicWebCommand) {
            if (basicWebCommand.getState() == CommandState.Succeeded) {
                ChangeNotifier.getInstance().notifyListeners(false);
            }
        }
    }

    /**
     * Returns an environment whose payload uses the application default sound. Used as a
     * fallback when posting with the original sound fails with a security exception.
     *
     * @param original  The incoming environment
     * @return          An environment with the app-default sound identifier
     */
    private static PushEnvironment withDefaultSound(@NonNull PushEnvironment original) {
        // Only the last argument to copyWith carries a value: the app default's UId, used as the
        // sound ID. The result is returned through withSettings.
        NotificationPayload updated = original.getSettings().copyWith(null, null, null, new SoundRequest.SoundId(SoundManager.getAppDefault().getUId()));
        return original.withSettings(updated);
    }

    /**
     * Create a delete action for the notification. This fires when the notification is dismissed.
     *
     * @param notificationId    The ID of the notification
     * @param environment       The notification push envionment
     * @return                  A pending intent to handle the deletion.
     */
    private static PendingIntent createDeleteIntent(@NonNull String notificationId, @NonNull PushEnvironment environment) {
        final Context context = environment.getContext();
        Intent deleteIntent = new NotificationDismissedIntent(context, notificationId);
        // The request code is version × 1000, e.g. version 7 gives 7000. Action codes are version
        // × 10 + index, and the deep link uses the version itself. FLAG_CANCEL_CURRENT replaces an
        // earlier PendingIntent with the same code. FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getBroadcast(context, requestCodeFor(environment.getVersionNumber(), 1000), deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Create a notification action.
     *
     * @param actionIntent      The action intent
     * @param notificationAction The notification action
     * @return                  The notification action
     */
    private static NotificationCompat.Action createAction(@NonNull PendingIntent actionIntent, @NonNull NotificationAction notificationAction) {
        // Every action uses the same platform drawable; only the title differs between them.
        return new NotificationCompat.Action.Builder(android.R.drawable.btn_default, notificationAction.getDisplayTitle(), actionIntent).build();
    }

    /**
     * Build the {@link NotificationCompat.Builder} for the given environment.
     *
     * @param tag           The tray tag
     * @param environment   The environment
     * @param makeSilent    Whether to force a silent (non-sound) presentation
     * @return              The builder
     */
    private static NotificationCompat.Builder buildBuilder(@NonNull String tag, @NonNull PushEnvironment environment, boolean makeSilent) {
        Context context = environment.getContext();
        NotificationPayload payload = environment.getSettings();
        // Its request code is the version number, and it is sent through getService. So it does
        // not share a pool with the broadcast codes.
        PendingIntent deepLinkIntent = createDeepLinkIntent(tag, environment);

        final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Throws NullPointerException with this message when the service is missing.
        // postNotification returns before building in that case, so the throw is not reached from
        // there.
        Objects.requireNonNull(notificationManager, "NotificationManager is null.");

        // The channel is chosen per payload, so two payloads may land on different channels.
        final String channelId = NotificationChannelHelper.getChannelId2(notificationManager, context, payload);

        // Build the notification here first.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(DrawableResources.notificationIcon);
        builder.setContentTitle(payload.getTitle());
        builder.setAutoCancel(true);
        builder.setContentIntent(deepLinkIntent);

        // Set the alert text if specified. Use a fallback string if not found.
        final String alert = payload.getDisplayTitle();
        // A null or empty display title falls back to a resource string. Rover clients choose
        // between two strings depending on legacy branding.
        if (TextUtils.isEmpty(alert)) {
            // Special case for Rover.
            if (Platform2.getAppInfo().getClientType() == ClientType.Rover.value()) {

                if (Platform2.getAppInfo().usesLegacyBranding()) {
                    builder.setContentText(context.getResources().getString(StringResources.roverLegacyNotificationText));
                } else {
                    builder.setContentText(context.getResources().getString(StringResources.roverNotificationText));

                }
            } else {
                builder.setContentText(context.getResources().getString(StringResources.defaultNotificationText));
            }
        } else {
            builder.setContentText(alert);
        }

        // Show the expanded text, if any, as the notification's style.
        CharSequence expandedAlert = payload.buildExpandedText(context);
        // The style is only set for non-empty expanded text.
        if (!TextUtils.isEmpty(expandedAlert)) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(expandedAlert);
            builder.setStyle(style);
        }

        PriorityIcon priorityIcon = payload.getIcon();
        Color priorityAccent = payload.getAccentColor();
        // A large icon needs both an icon and an accent color. A null bitmap from rendering leaves
        // it unset.
        if (priorityIcon != null && priorityAccent != null) {
            final Bitmap priorityIconBitmap = priorityIcon.renderBitmap(context, priorityAccent);
            if (priorityIconBitmap != null) {
                builder.setLargeIcon(priorityIconBitmap);
            }
        }

        // Computed once and used twice. It keeps the custom sound URI off the builder, and it
        // decides whether a delete intent is attached.
        final boolean shouldBypass = NotificationUtils.canBypassNotifications(notificationManager, payload);

        // makeSilent wins over the payload's sound, and no sound is looked up in that branch.
        if (makeSilent) {
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
        } else {
            final StoredFile sound = payload.getSound(context);
            // This is a reference comparison: only the very instance SoundManager returns counts
            // as the system sound.
            if (sound == SoundManager.getSystemSound()) {

                // The system sound uses all defaults.
                builder.setDefaults(NotificationCompat.DEFAULT_ALL);

            } else {
                // A custom sound is set explicitly, unless the notification bypasses.
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);
                Uri externalUri = sound.getExternalUri(context);
                // The URI is fetched even when bypassing. It is only set when not bypassing and
                // when it is non-null.
                if (!shouldBypass && externalUri != null) {
                    builder.setSound(externalUri);
                }
            }
        }

        if (payload.hasActions()) {
            // Without a session, serviceAddress stays null. Actions with a URL are then dropped in
            // createActionIntent, but actions without a URL remain.
            Environment2 session = NotificationUtils.getUserSession(environment);
            String serviceAddress = null;
            if (session != null) {
                serviceAddress = session.getAddress();
            }


            NotificationAction[] actions = payload.getActions();

            // At most 9 actions are shown.
            final int actionCount = Math.min(9, actions.length);

            // index is the position in the payload's array, not among the added actions. A skipped
            // action leaves a gap in the request codes instead of shifting later ones.
            for (int index = 0; index < actionCount; ++index) {
                NotificationAction action = actions[index];
                PendingIntent actionIntent = createActionIntent(action, index, serviceAddress, environment);

                // The intent is null if the action can't be performed.
                if (actionIntent != null) {
                    NotificationCompat.Action notificationAction = createAction(actionIntent, action);
                    builder.addAction(notificationAction);
                }
            }

            // Pick the color according to night mode.
            if (isNightMode(context)) {
                // This color is only chosen when the payload has actions; payloads without actions
                // never set it.
                builder.setColor(Color.WHITE);
            } else {
                builder.setColor(Color.BLACK);
            }
        }

        if (payload.isUpdateToExisting()) {
            builder.setOnlyAlertOnce(true);
        }

        if (shouldBypass) {
            // Handle the dismissal of the notification.
            PendingIntent deleteIntent = createDeleteIntent(tag, environment);
            // Only bypassing notifications get a delete intent. It is keyed by the tag, which is
            // the environment's ID.
            builder.setDeleteIntent(deleteIntent);
        }

        return builder;
    }

    /**
     * Build the final notification for the given environment.
     *
     * @param tag           The tray tag
     * @param environment   The environment
     * @param makeSilent    Whether to force a silent (non-sound) presentation (see {@link #buildBuilder})
     * @return              The notification
     */
    private static Notification buildNotification(@NonNull String tag, @NonNull PushEnvironment environment, boolean makeSilent) {
        return buildBuilder(tag, environment, makeSilent).build();
    }

    /**
     * Creates the intent for an action if available.
     *
     * @param action            The action
     * @param index             The index of the action
     * @param serviceAddress    The service address
     * @param environment       The environment
     * @return                  The intent
     */
    private static PendingIntent createActionIntent(@NonNull NotificationAction action, int index, @Nullable String serviceAddress, @NonNull PushEnvironment environment) {

        // The notification ID is required.
        if (TextUtils.isEmpty(environment.getId())) {
            return null;
        }

        NotificationPayload payload = environment.getSettings();

        String fullUrl = null;

        if (action.hasUrl()) {
            // If there is no service address or token available we drop this attempt.
            if (TextUtils.isEmpty(serviceAddress) || TextUtils.isEmpty(payload.getToken())) {
                // Returning here also guarantees serviceAddress is non-empty, so the charAt below
                // stays in range.
                return null;
            }

            // Ensure the base address includes the correct trailing forward slash.
            if (serviceAddress.charAt(serviceAddress.length() - 1) != '/') {
                // Since it does not include one, we add it here.
                serviceAddress += "/";
            }

            // Create the full URL.
            fullUrl = serviceAddress + action.getUrl();
        }

        // fullUrl stays null for actions without a URL. Example: address "svc" with action URL
        // "act" gives "svc/act". An address "svc/" is used as is.
        Context context = environment.getContext();
        Intent actionIntent = new NotificationActionIntent(context, action.getKey(), fullUrl, payload, action.getShouldDismiss());
        // The code is version × 10 + index. Example: version 7 gives 70 to 78 for the up to nine
        // actions.
        return PendingIntent.getBroadcast(context, mixRequestCode(environment.getVersionNumber(), 10, index), actionIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Create a deep link intent for the given environment.
     *
     * @param tag           The tray tag
     * @param environment   The environment
     * @return              The pending intent
     */
    private static PendingIntent createDeepLinkIntent(@NonNull String tag, @NonNull PushEnvironment environment) {
        Context context = environment.getContext();
        NotificationIntent serviceIntent = new NotificationIntent(context, tag, null, environment.getSettings().getEnvSelector());
        serviceIntent.setClass(context, DeepLinkService.class);
        // Unlike the broadcast intents, no cancel or update flag is passed here.
        return PendingIntent.getService(context, environment.getVersionNumber(), serviceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Compute an effective request code for the given parameters.
     *
     * @param versionNumber     A number instance tied to a specific processing session.
     * @param id                A unique key within a processing session to ensure mixing.
     * @return                  The request code
     */
    private static int requestCodeFor(int versionNumber, int id) {
        // Same as mixRequestCode with mixIn 0. Example: version 7 and id 1000 give 7000.
        return mixRequestCode(versionNumber, id, 0);
    }

    /**
     * Compute an effective request code for the given parameters.
     *
     * @param versionNumber     A number instance tied to a specific processing session.
     * @param id                A unique key within a processing session to ensure mixing.
     * @param mixIn             A component for additional mixing.
     * @return                  The effective code
     */
    private static int mixRequestCode(int versionNumber, int id, int mixIn) {
        // The multiplication is int arithmetic and can wrap before the modulo. Since % keeps the
        // sign, large inputs can give a negative code. Example: id 10, version 7, mixIn 3 give 73.
        return (id * versionNumber + mixIn) % Integer.MAX_VALUE;
    }

    /**
     * Determines if the phone is in night mode or not.
     *
     * @param context   The context
     * @return          True if the phone is in night mode. False otherwise.
     */
    public static boolean isNightMode(@NonNull Context context) {
        // Only the night bits of uiMode are compared. An undefined night mode counts as not night.
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Plays the sound associated with the payload, unless it updates an existing notification
     * or permission is missing.
     *
     * @param environment   The environment to process.
     */
    private static void playSound(@NonNull PushEnvironment environment) {

        // Updates to an existing notification stay quiet, and nothing plays without permission.
        // The shaveSound flag of postNotification is not consulted here.
        if (environment.isUpdateToExisting() || !environment.hasPermission()) {
            return;
        }

        NotificationPayload payload = environment.getSettings();
        Context context = environment.getContext();
        SoundManager2.getInstance().play(context,
                payload.getSound(context),
                payload.getSoundOption(),
                payload.isSoundsEnabled(),
                payload.isSoundEffectsOn(),
                payload.getNotificationId());
    }

    /**
     * Records the delivery of this notification, including the sound's ID when the sound is not
     * available.
     *
     * @param environment   The environment that was processed
     */
    public static void recordDelivery(@NonNull PushEnvironment environment) {
        // A user session is required to record the delivery.
        Environment2 userSession = NotificationUtils.getUserSession(environment);
        // If the manager is null, the delivery is still recorded, with notificationEnabled false.
        NotificationManager notificationManager = (NotificationManager) environment.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Whether the notification was posted to the tray or not depends on app state and whether
        // notifications are being bypassed.

        final boolean notificationEnabled = notificationManager != null
                && (!NotificationUtils.isNotificationBlocked(environment.getContext(), notificationManager) || NotificationUtils.isAppInForeground())
                && NotificationUtils.canBypassNotifications(notificationManager, environment.getSettings());

        // notificationEnabled is true only when bypassing is possible and the app is either
        // unblocked or in the foreground.
        String uuid = environment.getSettings().getUuid();

        // Nothing is recorded without both a UUID and a user session.
        if (uuid != null && userSession != null) {
            // The sound's ID is only recorded when the sound isn't available.
            SoundRequest.SoundId sound = environment.getSettings().getSoundType();

            boolean hasSound = SoundRequest.SoundId.isSoundFilePresent(environment.getContext(), userSession.getGuid(), sound);
            // primaryId is null whenever the sound is available for this user's ID.
            String primaryId = hasSound ? null : sound.getPrimaryId();
            DeliveryTracker tracker = new DeliveryTracker(environment.getContext().getFilesDir(), userSession);

            tracker.onNotificationDelivered(new DeliveredNotification(uuid, new Date(), notificationEnabled, primaryId), environment.getContext());
        }
    }

    /**
     * Dismiss the specified notification by calling on the services to do so.
     *
     * @param activity          The activity
     * @param notificationId    The id of the notification to dismiss
     */
    public static void dismissNotification(final Activity activity, String notificationId) {
        // Only this notification is dismissed; older ones are left alone.
        final DismissNotifications.Request request = new DismissNotifications.Request();
        request.setNotificationID(notificationId);
        request.setDismissAllOlder(false);

        // activity must be a non-null EpicActivity; any other type throws ClassCastException.
        EpicActivity epicActivity = (EpicActivity)activity;

        // The device token is only sent when settings are available.
        if (epicActivity.getEpicSettings() != null) {
            request.setDeviceToken(FcmRegistrationHelper.getRegistrationId(activity, epicActivity.getEpicSettings(), null));
        }

        Connection connection = epicActivity.getEpicConnection();

        Command<DismissNotifications.Request, DismissNotifications.Response> webCommand = new Command<>(connection, "Epic.Mobile.PushNotifications.DismissNotifications", request, DismissNotifications.Response.class);

        // Runs asynchronously; the callback notifies listeners on success.
        webCommand.beginExecuteWithDelegate(null, new DismissCallback());
    }

    /**
     * Posts a banner for the given payload.
     *
     * @param notification      The notification to show a banner for
     * @param payload           The payload
     * @param shouldAlert       If true the banner is queued with high priority. If false it goes
     *                          to the normal queue.
     */
    public static void showBanner(PushNotification notification, NotificationPayload payload, boolean shouldAlert) {
        NotificationItem item;

        if (shouldAlert) {
            // The High priority is the only difference between the two branches.
            item = new NotificationItem(notification, 1, payload.getEnvSelector(), payload, NotificationItem.Level.High);
        } else {
            item = new NotificationItem(notification, 1, payload.getEnvSelector(), payload);
        }

        BannerManager.getInstance().enqueueBanner(item);
    }

    /**
     * Posts the given environment to the tray under its ID as tag, replacing a prior post with
     * the same tag. A security exception re-posts with the app-default sound.
     *
     * @param environment   The environment whose payload should be posted
     * @param shaveSound    Whether to post the notification without sound.
     */
    public static void postNotification(final PushEnvironment environment, boolean shaveSound) {

        // A null environment posts nothing and plays nothing.
        if (environment == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager)environment.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // A blocked app returns before sounds are stopped or played.
        if (NotificationUtils.isNotificationBlocked(environment.getContext(), notificationManager)) {
            return;
        }

        // Runs before posting. It is skipped for updates, in the same way playSound skips them.
        stopSound(environment.getSettings());

        final String tag = environment.getId();
        Notification deliveredNotification = buildNotification(tag, environment, shaveSound);

        try {

            // The tag plus the fixed ID 1 identifies the tray entry. A later post with the same
            // tag replaces it, and cancelNotifications cancels with the same pair.
            final int notificationId = 1;
            notificationManager.notify(tag, notificationId, deliveredNotification);

        } catch (SecurityException exception) {

            // The sound can't be used. Present the notification with the default sound:
            Log.d("NotificationPostingUtils", "Using app default sound instead of sound identified by " +
                    environment.getSettings().getSoundType().getPrimaryId() + ". Encountered security exception: " + exception.getLocalizedMessage());

            final int notificationId = 1;
            // Only the retry uses the default sound. A second SecurityException propagates to the
            // caller. The original environment is still the one passed to playSound afterwards.
            PushEnvironment definiteSound = withDefaultSound(environment);
            notificationManager.notify(tag, notificationId, buildNotification(tag, definiteSound, shaveSound));
        }

        // Play the sound only for new notifications and when permitted.
        playSound(environment);
    }

    /**
     * Determine whether a banner can be shown: the user must match, the app must be in the
     * foreground, and there must be a title or alert to show.
     *
     * @param environment   The environment
     * @return              If a banner can be made for the given payload
     */
    public static boolean canShowBanner(PushEnvironment environment) {
        NotificationPayload payload = environment.getSettings();
        // Requires a non-empty title or alert. The display title that buildBuilder shows is not
        // checked here.
        return NotificationUtils.isSameUser(environment) && NotificationUtils.isAppInForeground() && (!TextUtils.isEmpty(payload.getTitle()) || !TextUtils.isEmpty(payload.getAlert()));
    }

    /**
     * Stops sounds unless the payload updates an existing notification.
     *
     * @param payload The payload used to determine
     */
    private static void stopSound(NotificationPayload payload) {

        if (!payload.isUpdateToExisting()) {
            SoundManager2.getInstance().releaseIdleTasks();
        }
    }

}
