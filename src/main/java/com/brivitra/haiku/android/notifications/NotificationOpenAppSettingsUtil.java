/*
 * Decides when to prompt the user that push notifications are off or that Do Not Disturb policy
 * access is missing, builds those dialogs, and opens the matching system settings screens. Each
 * kind has a first prompt (getPushOffDialog, getDoNotDisturbAccessDialog) and a follow-up warning
 * (getPushOffWarningDialog, getDoNotDisturbOffDialog). The first prompt needs its flag in
 * OpenAppSettingsDetails to be false; the follow-up needs it true. The settings action of a prompt
 * opens settings and sets the flag true. The other action sets the flag false and snoozes that
 * kind under its DialogHelper expiry key.
 */
package com.brivitra.haiku.android.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.brivitra.communication.ContextType;
import com.brivitra.communication.EpicSettings;
import com.brivitra.communication.SharedObject;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.pushnotifications.DialogHelper;
import com.brivitra.pushnotifications.NotificationUtils;
import com.brivitra.pushnotifications.PushSettings;
import com.brivitra.util.Accessibility;

import app.platform.Platform2;

public class NotificationOpenAppSettingsUtil
{
    /**
     * True only on Android M or later when the device is not silenced, a bypass notification is
     * configured, and policy access is not granted. For example, a configured bypass without
     * access gives true, and granting access turns it false.
     */
    public static boolean isDoNotDisturbBlocked(Context context)
    {
        //make sure api level is appropriate
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && NotificationUtils.isNotSilenced(context) && NotificationUtils.isBypassNotificationConfigured(context))
        {
            return !NotificationUtils.isContextPolicyAccessGranted(context);
        }
        return false;
    }

    /**
     * A silenced device always gives false, so blocked notifications only count while the device
     * is not silenced.
     */
    public static boolean isPushNotificationsDisabled(Context context)
    {
        // check if notifications are disabled
        if (NotificationUtils.isNotSilenced(context))
        {
            return NotificationUtils.areNotificationsBlocked(context);
        }

        return false;
    }

    /**
     * Set true when the push prompt's settings action runs, and false when it is dismissed.
     */
    private static boolean hasShownNotificationsOffPopup(HaikuActivity activity)
    {
        OpenAppSettingsDetails details = activity.getEpicSettings().sharedObject(OpenAppSettingsDetails.class);
        return details.hasShownNotificationsOffPopup;
    }

    /**
     * Set true when the Do Not Disturb prompt's settings action opens the policy screen, and false
     * on dismissal or when that screen is unavailable.
     */
    private static boolean hasShownDoNotDisturbPopup(HaikuActivity activity)
    {
        OpenAppSettingsDetails details = activity.getEpicSettings().sharedObject(OpenAppSettingsDetails.class);
        return details.hasShownDoNotDisturbAccessPopup;
    }

    /**
     * Passes whether secure chat is anything other than Enabled to PushSettings.isSuppressReminder
     * and returns its verdict. Any exception yields false, so the push prompt is then not treated
     * as silenced.
     */
    private static boolean isSecureChatDisabled(HaikuActivity activity)
    {
        EpicSettings epicSettings = activity.getEpicSettings();
        try
        {
            Accessibility secureChatAccessibility = epicSettings.getAccessibility(HaikuSecurityPoint.SecureChat);
            final boolean isDisabled = secureChatAccessibility != Accessibility.Enabled;
            return PushSettings.isSuppressReminder(activity, isDisabled);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Returns the badge's numeric value. It returns 0 when the key is null, no badges are loaded,
     * or the key has no badge. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    private static int getBadgeCount(String badgeKey, EpicSettings epicSettings)
    {
        if (badgeKey == null)
        {
            return 0;
        }

        Badges badges = BadgeManager.getBadges(epicSettings);
        if (badges == null)
        {
            return 0;
        }
        FetchBadges.Badge badge = badges.getBadge(badgeKey);

        if (badge == null)
        {
            return 0;
        }

        return Integer.parseInt(badge.getValue());
    }

    /**
     * True when PushSettings says the bypass reminder should show, given whether a bypass
     * notification is configured.
     */
    private static boolean isPushNotificationsBlocked(HaikuActivity activity)
    {
        final boolean notificationsDisabled = PushSettings.shouldShowBypassReminder
                (activity, NotificationUtils.isBypassNotificationConfigured(activity.getApplicationContext()));
        return notificationsDisabled;
    }

    /**
     * A zero or negative count both count as no badges.
     */
    private static boolean hasNoNotificationBadges(HaikuActivity activity)
    {
        return getBadgeCount("notifications", activity.getEpicSettings()) <= 0;
    }

    /**
     * Any failing check returns false. The checks are, in order: settings and context present,
     * push notifications not disabled, bypass reminder wanted, policy access missing and not yet
     * recorded, and finally the snooze key expired.
     */
    private static boolean shouldShowDoNotDisturbPopup(HaikuActivity activity)
    {
        if (activity.getEpicSettings() == null)
        {
            return false;
        }

        Context context = activity.getApplicationContext();

        if (context == null)
        {
            return false;
        }

        // dont popup if push notifications are turned off.
        if (isPushNotificationsDisabled(context))
        {
            return false;
        }

        final boolean hasShownDNDPopup = hasShownDoNotDisturbPopup(activity);
        final boolean showDueToPushNotificationsBlocked = isPushNotificationsBlocked(activity);

        // Even with policy access missing, no prompt appears unless the bypass reminder is wanted.
        if (showDueToPushNotificationsBlocked == false)
        {
            return false;
        }

        if (isDoNotDisturbBlocked(context) && !hasShownDNDPopup)
        {
            // Due only once the snooze under this key has expired; dismissing the prompt or
            // finding the settings screen unavailable pushes that time forward.
            return DialogHelper.isExpired(activity, "showControlDoNotDisturbOffWarning");
        }
        return false;
    }

    private static boolean shouldShowPushOffPopup(HaikuActivity activity)
    {
        if (activity.getEpicSettings() == null)
        {
            return false;
        }

        Context context = activity.getApplicationContext();

        if (context == null)
        {
            return false;
        }

        // Example: secure chat is disabled with the reminder suppressed, and the notifications
        // badge count is 0, so isSilenced is true. If the bypass reminder is also not wanted, the
        // method returns false before looking at the device.
        final boolean isSilenced = isSecureChatDisabled(activity) && hasNoNotificationBadges(activity);
        final boolean isBlocked = isPushNotificationsBlocked(activity);

        if (isSilenced && !isBlocked)
        {
            return false;
        }

        // now, if the user has turned notifications off, show them the dialog
        return isPushNotificationsDisabled(context) && !hasShownNotificationsOffPopup(activity) && DialogHelper.isExpired(activity, "showPushNotificationOffWarning");
    }

    /**
     * Returns the first push prompt when shouldShowPushOffPopup allows it; otherwise, or for a
     * null activity, null.
     */
    @Nullable
    public static AlertDialog getPushOffDialog(HaikuActivity activity)
    {
        if (activity == null)
        {
            return null;
        }
        if (shouldShowPushOffPopup(activity))
        {
            return buildPushOffDialog(activity);
        }
        return null;
    }

    /**
     * Same pattern for the policy access prompt, which also needs Android M, the level that
     * introduced the policy access settings screen.
     */
    @Nullable
    public static AlertDialog getDoNotDisturbAccessDialog(HaikuActivity activity)
    {
        if (activity == null)
        {
            return null;
        }
        // dialog asking for dnd access
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowDoNotDisturbPopup(activity))
        {
            return buildDoNotDisturbAccessDialog(activity);
        }

        return null;
    }

    /**
     * Follow-up warning after access was requested. It shares buildPromptDialog, so its settings
     * action again opens the policy access screen.
     */
    private static AlertDialog buildDoNotDisturbOffDialog(final HaikuActivity activity)
    {
        // The app's name is passed as the format argument of the message resource.
        return buildPromptDialog(activity,
                                 StringIds.doNotDisturbOffTitle,
                                 activity.getResources().getString(StringIds.doNotDisturbOffMessage, Platform2.getAppInfo()
                                         .getName()),
                                 StringIds.offWarningSettingsButton);
    }

    /**
     * Leaves the prompt flag false, so the Do Not Disturb follow-up warning stays off.
     */
    public static void openDoNotDisturbSettings(HaikuActivity activity)
    {
        openDoNotDisturbSettingsAndRecord(activity, false);
    }

    public static void openDoNotDisturbSettingsAndRecord(HaikuActivity activity, boolean hasShownDnDPopup)
    {

        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

        // resolveActivityInfo returns null when no activity on the device handles this action.
        // Starting the intent anyway would throw ActivityNotFoundException, so that case shows an
        // explanation instead.
        if (intent.resolveActivityInfo(activity.getPackageManager(), 0) != null)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // The caller's flag is recorded only after the screen starts. The prompt passes true,
            // which is what enables getDoNotDisturbOffDialog.
            setDoNotDisturbPopupShown(activity.getEpicSettings(), hasShownDnDPopup);
            return;
        }

        // otherwise, inform the user that the settings page can't be opened
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.doNotDisturbSettingsUnavailableTitle);
        // Holds the app's name, passed as the message's format argument.
        String dateFormat = Platform2.getAppInfo().getName();
        String message = activity.getResources().getString(StringIds.doNotDisturbSettingsUnavailableMessage, dateFormat);
        builder.setPositiveButton(StringIds.DO_NOT_DISTURB_SETTINGS_UNAVAILABLE_BUTTON, null);
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        // Together these keep the dialog open until its single button is pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // don't track this dialog in our settings
        setDoNotDisturbPopupShown(activity.getEpicSettings(), false);

        // snooze the warning for five minutes
        if (activity.getEpicConnection() != null)
        {
            // Saved only when getEpicConnection is non-null; otherwise no snooze is stored.
            DialogHelper.saveExpiryTime(activity, activity.getEpicSettings(), "showControlDoNotDisturbOffWarning", 300000);
        }
    }

    /**
     * Leaves the push flag false, so getPushOffWarningDialog stays off.
     */
    public static void launchNotificationSettings(HaikuActivity activity)
    {
        launchNotificationSettingsAndRecord(activity, false);
    }

    public static void launchNotificationSettingsAndRecord(HaikuActivity activity, boolean hasShownNotificationsOffPopup)
    {

        Intent intent;

        // Android O added a per-app notification settings screen addressed by a package extra.
        // Older versions only have the app details screen, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            //Open the app's notification settings page:
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        }
        else
        {
            //Open the app's details page:
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
        }
        activity.startActivity(intent);

        // record whether the popup was shown
        setNotificationsOffPopupShown(activity.getEpicSettings(), hasShownNotificationsOffPopup);
    }

    private static AlertDialog buildDoNotDisturbAccessDialog(final HaikuActivity activity)
    {
        return buildPromptDialog(activity,
                                 StringIds.doNotDisturbAccessTitle,
                                 activity.getResources().getString(StringIds.doNotDisturbAccessMessage, Platform2.getAppInfo()
                                         .getName()),
                                 StringIds.settingsPromptButton);
    }

    /**
     * Shared by both Do Not Disturb dialogs. The first listener opens the policy screen and
     * records the prompt as shown. The second snoozes for the bypass reminder days and clears the
     * flag.
     */
    private static AlertDialog buildPromptDialog(final HaikuActivity activity,
                                                 int subtitle,
                                                 CharSequence message,
                                                 int okId)
    {
        return DialogHelper.createDialogWithTitle(activity, subtitle, message, okId, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                openDoNotDisturbSettingsAndRecord(activity, true);
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (activity.getEpicConnection() != null)
                {
                    int days = PushSettings.getBypassReminderDaysOff(activity);
                    // Clamps to at least one day: 0 or -2 become 1, while 7 stays 7, so a
                    // non-positive setting never means no snooze.
                    days = days <= 0 ? 1 : days;
                    DialogHelper.setExpiryDays(activity, activity.getEpicSettings(), "showControlDoNotDisturbOffWarning", days);
                }
                // Cleared so that getDoNotDisturbOffDialog does not follow a dismissed prompt.
                setDoNotDisturbPopupShown(activity.getEpicSettings(), false);
            }
        });
    }

    private static void setNotificationsOffPopupShown(EpicSettings settings, boolean shown)
    {
        settings.sharedObject(OpenAppSettingsDetails.class).hasShownNotificationsOffPopup = shown;
    }

    private static void setDoNotDisturbPopupShown(EpicSettings settings, boolean shown)
    {
        settings.sharedObject(OpenAppSettingsDetails.class).hasShownDoNotDisturbAccessPopup = shown;
    }

    /**
     * Shown only after the access prompt was recorded as shown, while access is still missing on
     * Android M or later and the snooze has expired; null otherwise.
     */
    @Nullable
    public static AlertDialog getDoNotDisturbOffDialog(HaikuActivity activity)
    {
        if (activity == null || activity.getEpicSettings() == null)
        {
            return null;
        }
        // dialog for warning that dnd is off
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasShownDoNotDisturbPopup(activity) && isDoNotDisturbBlocked(activity.getApplicationContext()) && DialogHelper.isExpired(activity, "showControlDoNotDisturbOffWarning"))
        {
            return buildDoNotDisturbOffDialog(activity);
        }

        return null;
    }

    /**
     * Follow-up push warning, differing from the first prompt only in its title, message and
     * button label.
     */
    private static AlertDialog buildPushOffWarningDialog(final HaikuActivity activity)
    {
        return buildPushPromptDialog(activity,
                                     StringIds.PUSH_OFF_WARNING_TITLE,
                                     StringIds.PUSH_OFF_WARNING_MESSAGE,
                                     StringIds.offWarningSettingsButton);
    }

    private static AlertDialog buildPushOffDialog(final HaikuActivity activity)
    {
        return buildPushPromptDialog(activity,
                                     StringIds.pushOffTitle,
                                     StringIds.pushOffMessage,
                                     StringIds.settingsPromptButton);
    }

    /**
     * Unlike buildPromptDialog, both title and body are resource ids. The first listener opens
     * notification settings and records the prompt as shown. The second snoozes the push key for
     * the reminder days, clamped the same way, and clears the flag.
     */
    private static AlertDialog buildPushPromptDialog(final HaikuActivity activity,
                                                     int subtitle,
                                                     int body,
                                                     int okId)
    {
        return DialogHelper.createDialogWithResource(activity, subtitle, body, okId, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                launchNotificationSettingsAndRecord(activity, true);
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (activity.getEpicConnection() != null)
                {
                    int days = PushSettings.getReminderDaysOff(activity);
                    days = days <= 0 ? 1 : days;
                    DialogHelper.setExpiryDays(activity, activity.getEpicSettings(), "showPushNotificationOffWarning", days);
                }
                setNotificationsOffPopupShown(activity.getEpicSettings(), false);
            }
        });
    }

    /**
     * Shown only after the push prompt was recorded as shown, while notifications stay disabled
     * and the snooze has expired. It returns null otherwise, including for a null activity or
     * missing settings.
     */
    @Nullable
    public static AlertDialog getPushOffWarningDialog(HaikuActivity activity)
    {
        if (activity == null || activity.getEpicSettings() == null)
        {
            return null;
        }
        // dialog for warning that push notifications are off
        if (hasShownNotificationsOffPopup(activity) && isPushNotificationsDisabled(activity.getApplicationContext()) && DialogHelper.isExpired(activity, "showPushNotificationOffWarning"))
        {
            return buildPushOffWarningDialog(activity);
        }
        return null;
    }

    /**
     * Shared state bound to the department context type. A newly constructed instance starts with
     * both flags false, the Java default for boolean fields.
     */
    @SuppressWarnings("PMD")
    public static class OpenAppSettingsDetails extends SharedObject
    {
        boolean hasShownNotificationsOffPopup;
        boolean hasShownDoNotDisturbAccessPopup;

        @Override
        public ContextType getBoundContextType()
        {
            return ContextType.DEPARTMENT;
        }
    }
}
