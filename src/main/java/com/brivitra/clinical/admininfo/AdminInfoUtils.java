package com.brivitra.clinical.admininfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicApplication;
import com.brivitra.android.EpicApplicationContext;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.location.LocationIconIds;
import com.brivitra.pushnotifications.deeplink.DeepLinkService;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Misc Utilities.
 */

public final class AdminInfoUtils {


    // When using offline resources, shows a toast and returns false if the identifier has a warning and no cached content
    public static boolean validateIdentifier(NonPatientAdminIdentifier identifier,
                                             HaikuApplication app,
                                             Context contextToShowToast) {
        // When not using offline resources, this always returns true.
        if (app.isUsingOfflineResources()) {
            Integer message = SyncStatusUtils.getNonPatientAdminWarning(identifier, app);
            if (message != null && !SyncStatusUtils.hasCachedContent(identifier)) {
                Toast.makeText(contextToShowToast, message, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Unboxes all three arguments, so a null throws NullPointerException. allAtMost behaves the
     * same way.
     */
    public static boolean allAtLeast(Long first, Long second, Long val) {
        return first >= val && second >= val;
    }

    public static boolean allAtMost(Long first, Long second, Long val) {
        return first <= val && second <= val;
    }

    /**
     * Below API 21 power saving is always reported as off, because isPowerSaveMode does not exist
     * there.
     */
    public static boolean isPowerSaveEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    public static void cancelNotification(Context context) {
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            return;
        }

        // Id 8083 must stay the same here, in postNotification and in isNotificationActive, or
        // cancel and lookup miss the posted notification.
        manager.cancel(8083);
    }

    /**
     * Seconds and the date part are ignored. For example, 14:30:45 gives 14*3600 + 30*60 = 52200.
     * A null date gives "".
     */
    public static String toSecondsOfDay(Date date) {
        if (date == null) {
            return "";
        }
        int hours = date.getHours();
        int minutes = date.getMinutes();
        int seconds = hours * 3600 + minutes * 60;
        return Integer.toString(seconds);
    }

    /**
     * FLAG_IMMUTABLE needs API 23. FLAG_UPDATE_CURRENT with request code 0 reuses one
     * PendingIntent and replaces its extras.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void showAdminInfoNotification(Context context, Date date) {
        Intent myIntent = new Intent(context, DeepLinkService.class);
        myIntent.putExtra("NOTIFICATION_ID", "LocalNotificationWithNoWebService");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        postNotification(context, pendingIntent,
                context.getString(StringRes.notificationChannelName),
                context.getString(StringRes.notificationChannelDescription),
                context.getString(StringRes.notificationInProgressMessage, PendingNonPatientAdminManager.formatDate(date)));
    }

    public static void postNotification(Context context, PendingIntent pendingIntent, String channelName, String channelDescription, String title) {
        // The channel is created first so that on API 26+ the notification posted under
        // "NonPatientAdminInProgress" has a registered channel.
        createNotificationChannel(context, channelName, channelDescription);

        NotificationManager manager = getNotificationManager(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "NonPatientAdminInProgress");
        builder.setSmallIcon(LocationIconIds.locationNotificationIcon);
        builder.setColor(-65536);
        builder.setContentTitle(title);
        builder.setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(title);
        builder.setStyle(style);
        builder.setAutoCancel(true);

        Notification locNote = builder.build();
        manager.notify(null, 8083, locNote);
    }

    private static void createNotificationChannel(Context context, String channelName, String channelDescription) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {    //8.0+
            NotificationManager manager = getNotificationManager(context);

            String id = "NonPatientAdminInProgress";
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel channel = new NotificationChannel(id, channelName, importance);
            channel.setDescription(channelDescription);

            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            manager.createNotificationChannel(channel);
        }
    }

    /**
     * Times are seconds of day, as from toSecondsOfDay. A null bound skips every check that uses
     * it, so all nulls return false. Ranges that only touch count as no conflict: 3600–7200
     * against 7200–10800 returns false.
     */
    public static boolean hasTimeConflict(Long entryStart, Long entryEnd, Long startValue, Long endValue) {
        // Transition adjustment for if only time-portion of date is used (no date)
        // If a transit goes from 11:00 PM to 1:00 AM
        //     this is implicitly on different dates, but without date info,
        //     this would be 23:00 to 01:00 and result in a potentially invalid range
        // If the end time is the next day, this can be detected by if the start > end.
        //     however, if the transit is both times after midnight, the detection will be inaccurate
        //     so compare the other range of the transit is on the previous day,
        //     and check which day the current transit is closest to, and rollover other range if necesssary

        if (startValue != null
                && endValue != null
                && entryStart != null
                && startValue > endValue) {
            // 43200 is noon in seconds of day. For example, with other 23:00–01:00 (82800, 3600)
            // and an entry starting at 00:30 (1800), the other start becomes -3600, giving
            // -3600..3600.
            boolean isClosestToStart = entryStart < 43200L;

            // If the other transit starts PM-AM and current entry starts in AM, other times
            // should be on the same day
            // e.g. transit1 starts 11 PM, transit2 starts and ends 12AM-2AM
            if (isClosestToStart) {
                startValue = startValue - 86400L;
            } else {
                endValue = endValue + 86400L;
            }
        }

        // Check the same transit range for end times on later day
        // Use rollover if the transit starts PM and ends AM, rollover the end
        if (entryStart != null && entryEnd != null && entryStart > entryEnd) {
            // For example, entry 23:00–01:00 becomes 82800..90000.
            entryEnd = entryEnd + 86400L;
        }

        // Check that the other transit does not conflict with the current one
        if (startValue != null && endValue != null) {
            // Ensure that the transit entry's range covers the other's range
            // Check the transit entry's start time
            if (entryStart != null && !allAtMost(startValue, endValue, entryStart) && !allAtLeast(startValue, endValue, entryStart)) {
                return true;
            }

            // Check the transit entry's end time
            if (entryEnd != null && !allAtMost(startValue, endValue, entryEnd) && !allAtLeast(startValue, endValue, entryEnd)) {
                return true;
            }

            // True when the other range lies within the entry's range (other start before entry
            // start and other end after entry end).
            if (((entryEnd != null && entryStart != null
                    && (!allAtMost(startValue, endValue, entryStart) && !allAtLeast(startValue, endValue, entryEnd))))) {   // ensure the other transit covers the current transit's range
                return true;
            }
        }

        // Check if the current transit is overlapping the other range via fully covering it
        // Without covering fully, there could be cases such as 11:00-1:00 AM and 4:00-5:00 PM,
        //     where a truly same-day rollover transit should not flag a conflict because the potentially
        //     invalid range would match a valid range

        if (entryStart != null && entryEnd != null) {
            // Check the start time
            if (startValue != null && !allAtMost(entryStart, entryEnd, startValue) && !allAtLeast(entryStart, entryEnd, startValue)) {
                return true;
            }

            // Check end time
            if (endValue != null && !allAtMost(entryStart, entryEnd, endValue) && !allAtLeast(entryStart, entryEnd, endValue)) {
                return true;
            }

            // Check covering
            if ((startValue != null && endValue != null && !allAtMost(entryStart, entryEnd, startValue) && !allAtLeast(entryStart, entryEnd, endValue))) {
                return true;
            }
        }

        return false;
    }

    public static Date getCurrentMinute() {
        // Force seconds and milliseconds of time to be 0
        // We only care about comparing times down to minutes
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (context == null) {
            return null;
        }

        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * A null timeEditAction throws NullPointerException in the switch. It returns 2 when the
     * start-time message applies, 1 when start is set but end is not, and 0 otherwise.
     */
    public static int getTimeStatusMessage(String startTime, String endTime, boolean includeStartTimeMessage, TimeEditAction timeEditAction) {
        switch (timeEditAction) {
            case None:
                if (TextUtils.isEmpty(endTime)) {
                    if (TextUtils.isEmpty(startTime)) {
                        return includeStartTimeMessage ? 2 : 0;
                    }
                    return 1;
                }
                break;
            case SetStart:
                return TextUtils.isEmpty(endTime) ? 1 : 0;
            case Clear:
                return includeStartTimeMessage ? 2 : 0;
        }
        return 0;
    }

    public static boolean isSettingEnabled(String settingName, EpicSettings epicSettings) {
        String settingVal = epicSettings.getSetting(settingName);
        // Only the exact value "1" counts as enabled. null or any other string gives false.
        return "1".equals(settingVal);
    }

    public static boolean hasNetworkConnection(EpicApplication app) {
        // Without an Epic connection object this reports no network, even if the device is
        // connected.
        if (app == null || app.getEpicConnection() == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isConnectedFromActivity(EpicActivity activity) {
        if (activity == null) {
            return false;
        }

        return isConnectedOrSyncing((EpicApplication) activity.getApplication());
    }

    public static boolean isConnectedOrSyncing(EpicApplication app) {
        if (app == null) {
            return false;
        }

        // The app must be a HaikuApplication, or the cast throws ClassCastException. Offline
        // resources count as connected.
        return hasNetworkConnection(app) || ((HaikuApplication) app).isUsingOfflineResources();
    }

    public static boolean isStartAfterEnd(Long start, Long end) {
        return start != null && end != null && start > end;
    }


    public static boolean isNotificationActive(Context context) {
        NotificationManager manager = getNotificationManager(context);
        if (manager == null) {
            return false;
        }

        // Matches by id alone, ignoring any tag.
        for (StatusBarNotification notification : manager.getActiveNotifications()) {
            if (notification.getId() == 8083) {
                return true;
            }
        }

        return false;
    }

    public static boolean isWithinDistance(Double distanceInMeters, boolean isMetric) {
        if (distanceInMeters == null || distanceInMeters.isNaN()) {
            return false;
        }

        // When isMetric is true the range becomes 3000 × 1.609344 = 4828.032. Null or NaN
        // distances are never within range.
        Double rangeInMeters = 3000.0;
        if (isMetric) {
            rangeInMeters = convertDistance(rangeInMeters, false);
        }

        return distanceInMeters <= rangeInMeters;
    }

    /**
     * A null or NaN distance gives 0. convertToKm is unboxed, so it must not be null. Example:
     * 1609.344 with true gives 1000.
     */
    public static Double convertDistance(Double distanceInMeters, Boolean convertToKm) {
        if (distanceInMeters == null || distanceInMeters.isNaN()) {
            return 0d;
        }

        if (convertToKm) {
            return distanceInMeters / 1.609344;
        } else {
            return distanceInMeters * 1.609344;
        }
    }

    public static Long parseLongOrNull(final String stringValue) {
        // A non-numeric string throws NumberFormatException.
        return (stringValue == null || stringValue.isEmpty()) ? null : Long.parseLong(stringValue);
    }

    /**
     * Truncates toward zero: 1.239 gives 1.23 and -1.239 gives -1.23.
     */
    public static Double roundDownToTwoDecimals(Double value) {
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        df.setRoundingMode(RoundingMode.DOWN);
        return Double.valueOf(df.format(value));
    }

    /**
     * Mileage in miles; a value given in kilometres is converted first.
     */
    public static double getTotalMiles(double mileage, boolean isKilometers) {
        return isKilometers ? mileage / 1.609344 : mileage;
    }

    public static double roundMiles(double miles) {
        return roundDownToTwoDecimals(miles);
    }

    /**
     * Admins and appointments need the department context of the signed-in user, a child of the
     * application's root context (whose settings hold no department).
     */
    public static boolean isAdminConfigured(HaikuApplication app) {
        EpicApplicationContext root = app.getEpicApplicationContext();
        return root != null && root.getChildContainer().findFirst(
                context -> context.getSettings() != null && context.getSettings().getDepartment() != null) != null;
    }
}
