/*
 * Binds the notification settings section of a screen, which has one row that sends the user to
 * system settings when push notifications are off or Do Not Disturb blocks them, and one row that
 * opens the sound picker. bindNotificationSettings runs both row binders. Each binder looks up its
 * row by ID, shows or hides it, and returns whether it chose to show it. The section container is
 * then shown only if at least one binder returned true. Each shown row gets a click listener that
 * holds the activity passed in.
 */
package com.brivitra.haiku.android.notifications;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.brivitra.android.EpicActivity;
import com.brivitra.android.EpicContextual;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.notifications.preferences.ChooseNotificationSoundActivity;
import com.brivitra.pushnotifications.PushSettings;
import com.brivitra.pushnotifications.sounds.SoundManager;

public class NotificationSettingsViews {

    private static void hideAppSettingsRow(View v) {
        v.setVisibility(View.GONE);
    }

    private static void hideSoundRow(View v) {
        v.setVisibility(View.GONE);
    }

    /**
     * The row is shown only if it contains the text view to label. Otherwise it is hidden and no
     * click listener is set.
     */
    private static void showAppSettingsRow(View v, int textResId, View.OnClickListener listener) {
        TextView tv = (TextView)v.findViewById(ViewIds.appSettingsRowText);
        if (tv == null) {
            hideAppSettingsRow(v);
            return;
        }
        tv.setText(textResId);
        v.setOnClickListener(listener);
        v.setVisibility(View.VISIBLE);
    }

    private static void showSoundRow(View v, int textResId, View.OnClickListener listener) {
        TextView tv = (TextView)v.findViewById(ViewIds.soundRowText);
        if (tv == null) {
            hideSoundRow(v);
            return;
        }
        tv.setText(textResId);
        v.setOnClickListener(listener);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when one of the two blocking conditions applies. A layout without the row
     * returns false and nothing is changed. When neither condition holds, the row is hidden, so a
     * row shown by an earlier call goes away once the condition clears.
     */
    private static boolean bindAppSettingsRow(final HaikuActivity activity, View view) {
        View v = view.findViewById(ViewIds.appSettingsRow);
        if (v == null) {
            return false;
        }

        // If the overall push notification setting is off in device settings
        if (NotificationOpenAppSettingsUtil.isPushNotificationsDisabled(activity)) {
            // Push notifications being disabled takes priority. When this and Do Not Disturb both
            // apply, only this message and its settings link are shown.
            showAppSettingsRow(v, StringIds.pushNotificationsDisabled, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationOpenAppSettingsUtil.launchNotificationSettings(activity);
                }
            });
            return true;
        }

        // Or if the do not disturb mode is on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                NotificationOpenAppSettingsUtil.isDoNotDisturbBlocked(activity)) {
            // Do Not Disturb is only checked on API 23 (M) and above. On older devices the
            // push-disabled case is the only one that can show this row.
            showAppSettingsRow(v, StringIds.doNotDisturbBlocking, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotificationOpenAppSettingsUtil.openDoNotDisturbSettings(activity);
                }
            });
            return true;
        }

        hideAppSettingsRow(v);
        return false;
    }

    public static void bindNotificationSettings(HaikuActivity activity, View view, String systemEnvironmentGuid) {
        if (activity == null || view == null) return;

        // The binders are called as separate statements so both rows are updated even when the
        // first already returned true. Combining the calls in one || expression would skip binding
        // the sound row.
        boolean hasAppSettingsRow = bindAppSettingsRow(activity, view);
        boolean hasSoundRow = bindSoundRow(activity, view, systemEnvironmentGuid);

        setSectionVisible(view, hasAppSettingsRow || hasSoundRow);
    }

    /**
     * The view passed in must contain the section ID, because the lookup result is used without a
     * null check.
     */
    private static void setSectionVisible(View v, boolean visible) {
        View section = v.findViewById(ViewIds.notificationSettingsSection);
        if (visible) {
            section.setVisibility(View.VISIBLE);
        } else {
            section.setVisibility(View.GONE);
        }
    }

    /**
     * True only when sound download prompts are not being limited and the SoundManager for the
     * given environment GUID reports errors. The prompt limit is checked first, so the
     * SoundManager is not fetched when the limit applies.
     */
    private static boolean isSoundCustomizable(EpicContextual ec, String systemEnvironmentGuid) {
        if (PushSettings.shouldLimitSoundDownloadPrompts(ec)) return false;

        SoundManager sm = SoundManager.getInstance(systemEnvironmentGuid);
        return sm.hasErrors();
    }

    public static boolean bindSoundRow(final EpicActivity activity, View view, String systemEnvironmentGuid) {
        View v = view.findViewById(ViewIds.soundRow);
        if (v == null) return false;

        if (isSoundCustomizable(activity, systemEnvironmentGuid)) {
            showSoundRow(v, StringIds.chooseNotificationSound, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen sound comes back through the activity's onActivityResult under
                    // request code 4099, so that handler has to match this value.
                    activity.startActivityForResult(ChooseNotificationSoundActivity.createIntent(activity), 4099);
                }
            });
            return true;
        } else {
            hideSoundRow(v);
            return false;
        }
    }

}
