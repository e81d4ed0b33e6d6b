/*
 * Reads push-related values from the EpicSettings of an EpicContextual and turns each raw string
 * into a boolean or a non-negative int with a fallback. Every read swallows exceptions, so a
 * missing settings object or a bad value falls back instead of throwing.
 */
package com.brivitra.pushnotifications;

import android.text.TextUtils;

import com.brivitra.android.EpicContextual;

public class PushSettings
{

    /**
     * Only the exact string "1" is true; any other non-empty value such as "true" or "0" is false,
     * while a null or empty value or an exception returns defaultValue.
     */
    private static boolean getBooleanSetting(EpicContextual context, String settingName, boolean defaultValue)
    {
        try
        {
            String settingValue = context.getEpicSettings().getSetting(settingName);
            if (TextUtils.isEmpty(settingValue))
            {
                return defaultValue;
            }
            return "1".equals(settingValue);
        }
        catch (Exception e)
        {
        }
        return defaultValue;
    }

    public static int getBypassReminderDaysOff(EpicContextual context)
    {
        return getPositiveIntSetting(context, "PushNotifications_BypassReminderDaysOff");
    }

    public static int getReminderDaysOff(EpicContextual context)
    {
        return getPositiveIntSetting(context, "PushNotifications_ReminderDaysOff");
    }

    /**
     * Returns -1 for a missing, unparsable or negative value. "7" gives 7 and "0" gives 0, while
     * "abc" fails to parse and "-3" throws inside the try, so both give -1.
     */
    private static int getPositiveIntSetting(EpicContextual context, String settingName)
    {
        try
        {
            String settingValue = context.getEpicSettings().getSetting(settingName);
            if (!TextUtils.isEmpty(settingValue))
            {
                int value = Integer.parseInt(settingValue);
                if (value >= 0)
                {
                    return value;
                }
                throw new IllegalArgumentException("getPositiveIntSetting only supports parsing positive integers.");
            }
        }
        catch (Exception e)
        {
        }
        return -1;
    }

    public static boolean isNotificationBypassConfigured(EpicContextual epicContextual)
    {
        return getBooleanSetting(epicContextual,"NotificationBypassConfigured", false);
    }

    public static boolean shouldLimitSoundDownloadPrompts(EpicContextual context)
    {
        return getBooleanSetting(context,"PushNotifications_LimitSoundDownloadPrompts", false);
    }

    public static boolean isSuppressReminder(EpicContextual epicContextual, boolean defaultValue)
    {
        return getBooleanSetting(epicContextual,"PushNotifications_SuppressReminder", defaultValue);
    }

    public static boolean shouldShowBypassReminder(EpicContextual epicContextual, boolean defaultValue)
    {
        return getBooleanSetting(epicContextual,"PushNotifications_ShowBypassReminder", defaultValue);
    }
}
