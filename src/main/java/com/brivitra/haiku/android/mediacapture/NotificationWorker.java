/*
 * Shows and cancels the media-capture notification whose channel description warns users about
 * possible data loss when the app times out or goes to the background. doWork reads the launching
 * activity name and an exiting flag from the worker's input data and passes them to
 * showNotification. showNotification creates the channel on Android 8.0+ when
 * areNotificationsDisabled allows it, builds the notification through buildNotification and posts
 * it under the given id. The channel ID literal is repeated in createChannel, buildNotification
 * and areNotificationsDisabled, so all three must stay identical. The static methods can also be
 * called directly without WorkManager.
 */
package com.brivitra.haiku.android.mediacapture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.infrastructure.activities.CameraActivity;

public class NotificationWorker extends Worker
{
    /**
     * NotificationChannel names appear in the system notification settings.
     */
    private static final CharSequence channelName = "MediaCaptureNotificationChannelName";

    public NotificationWorker(Context context,
                              WorkerParameters params)
    {
        super(context, params);
    }

    public static void cancelNotification(Context context, int id)
    {
        // cancel the notification
        NotificationManagerCompat.from(context).cancel(id);
    }

    public static void showNotification(Context context,
                                        int id,
                                        String launchActivity,
                                        boolean exitingMessage)
    {
        // createChannel is skipped only when areNotificationsDisabled returns true; on Android
        // 8.0+ that means the channel already exists with a changed importance, so the existing
        // channel is kept.
        if (!areNotificationsDisabled(context))
        {
            createChannel(context);
        }

        // The flags assignment below replaces every flag the builder set with auto-cancel alone,
        // rather than adding to them.
        Notification notification = buildNotification(context, launchActivity, exitingMessage).build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // cancel the notification when the user taps it
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // display the notification
        notificationManager.notify(id, notification);
    }

    private static void createChannel(Context context)
    {
        // Channels only exist from API 26; below that, the compat builder ignores the channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // create a notification channel
            NotificationChannel channel =
                    new NotificationChannel("MediaCaptureNotificationChannelID", channelName, NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("Notification channel for multiple media - used for notifications to alert " +
                    "user to potential loss of data during timeout or backgrounding.");
            // Creating a channel whose ID already exists does not reset an importance the user
            // changed.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            // register notification channel
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static NotificationCompat.Builder buildNotification(Context context,
                                                  String launchActivity,
                                                  boolean exitingMessage)
    {
        Intent intent;

        // This is a substring match: any name containing CameraActivity reopens the camera, and
        // everything else reopens MediaCaptureActivity. A null name throws here.
        if (launchActivity.contains("CameraActivity"))
        {
            // Return to the camera activity if it was the launching activity
           intent = new Intent(context, CameraActivity.class);
        }
        else
        {
           intent = new Intent(context, MediaCaptureActivity.class);
        }

        // SINGLE_TOP reuses the activity if it is already on top instead of stacking a copy. The
        // PendingIntent below always uses request code 0, so FLAG_CANCEL_CURRENT replaces the
        // previous one, and FLAG_IMMUTABLE keeps its intent fixed.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // get pending intent that opens the activity
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // exitingMessage chooses between the exit pair and the background pair of title and
        // message strings.
        String title = context.getResources().getString(exitingMessage
                ? StringIds.media_exit_notification_title
                : StringIds.media_background_notification_title);
        String message = exitingMessage ?
                context.getResources().getString(StringIds.media_exit_notification_message) :
                context.getResources().getString(StringIds.media_background_notification_message);

        // get notification builder
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "MediaCaptureNotificationChannelID");

        // The builder above uses the same channel ID that createChannel registers; if the two
        // differ, posting fails on 8.0+.
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(DrawableResources.notification_icon);
        builder.setContentIntent(pendingIntent);

        // The builder is returned unbuilt so callers can add settings before calling build.
        return builder;
    }

    // On Android 8.0 and above, returns true if the channel exists with an importance other than high;
    // below that, returns whether notifications are enabled
    private static boolean areNotificationsDisabled(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if(!TextUtils.isEmpty("MediaCaptureNotificationChannelID"))
            {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = manager.getNotificationChannel("MediaCaptureNotificationChannelID");
                // A channel that does not exist yet counts as not disabled, so the first call goes
                // on to create it.
                return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_HIGH;
            }

            return false;
        }
        else
        {
            // Checks whether notifications are turned on/allowed prior to Android 8.0
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }
    @Override
    public ListenableWorker.Result doWork()
    {
        Data data = getInputData();
        // The caller must supply LaunchActivity, because buildNotification calls contains on it. A
        // missing ExitingMessage falls back to the background message.
        String launchActivity = data.getString("LaunchActivity");
        boolean exitingMessage = data.getBoolean("ExitingMessage", false);

        // Every run posts with id 0, so each new notification replaces the last one, and
        // cancelNotification(context, 0) removes it.
        showNotification(getApplicationContext(), 0, launchActivity, exitingMessage);

        // Success is always reported, so WorkManager never retries.
        return ListenableWorker.Result.success();
    }
}
