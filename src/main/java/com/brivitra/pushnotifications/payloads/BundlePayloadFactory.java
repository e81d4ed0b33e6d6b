package com.brivitra.pushnotifications.payloads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.PriorityIcon;
import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.sounds.SoundRequest;
import com.brivitra.util.DateSerialUtil;

/**
 * Factory for creating a {@link NotificationPayload} from a {@link Bundle}.
 */
public class BundlePayloadFactory implements NotificationPayload.PayloadFactory
{
    /**
     * Create a {@link NotificationPayload} from a {@link Bundle}.
     *
     * @param context The current {@link Context} for the app.
     * @param payloadBundle The Bundle to create {@link NotificationPayload} from.
     * @return A new {@link NotificationPayload} instance, or null if the Bundle cannot be parsed.
     */
    @Override
    public NotificationPayload create(Context context, Bundle payloadBundle) {

        // A payload without a notificationID is rejected with null.
        String notificationID = payloadBundle.getString("notificationID");
        if (TextUtils.isEmpty(notificationID)){
            return null;
        }

        String envSelector = payloadBundle.getString("envSelector");

        String title = payloadBundle.getString("title");
        String message = payloadBundle.getString("alert");
        String color = payloadBundle.getString("color", null);
        PriorityIcon iconPriority = PriorityIcon.forPriority(Priority.getPriorityFromPriorityName(payloadBundle.getString("icon", null)));

        String sound = payloadBundle.getString("sound", null);
        String userDefaultSound = payloadBundle.getString("userDefaultSound", null);
        String customSound = payloadBundle.getString("customSound", null);
        String customUserDefaultSound = payloadBundle.getString("customUserDefaultSound", null);
        // A missing flag falls back to enabled here and below. bypassSettings falls back to false.
        boolean inAppSoundsEnabled = DateSerialUtil.parseBoolean(payloadBundle.getString("inAppSoundsEnabled"), true);
        boolean inAppVibrateEnabled = DateSerialUtil.parseBoolean(payloadBundle.getString("inAppVibrationEnabled"), true);
        String preferenceId = payloadBundle.getString("UUID");

        // With no title, the alert text is shown as the title and the body is left empty, e.g.
        // title null and alert "Hi" give title "Hi" and message "".
        if (TextUtils.isEmpty(title)){
            title = message;
            message = "";
        }

        // -99 is used when soundVolume is absent.
        int soundVolume = DateSerialUtil.parseInt(payloadBundle.getString("soundVolume"), -99);
        final SoundRequest soundRequest = SoundRequest.create(sound, userDefaultSound, customSound, customUserDefaultSound, soundVolume, inAppSoundsEnabled, inAppVibrateEnabled);

        boolean b = DateSerialUtil.parseBoolean(payloadBundle.getString("bypassSettings"), false);

        // IDs are separated by the backspace character
        String removeIDsString = payloadBundle.getString("hideIDs");
        // Null or empty gives a null array, not an empty one. "a\bb" splits to ["a","b"]. split
        // drops trailing empty entries, so a trailing separator adds nothing.
        String[] remove = (removeIDsString == null || removeIDsString.equals("")) ? null : removeIDsString.split(String.valueOf(Character.toChars(8)));

        return new NotificationPayload(notificationID, message, envSelector, title, soundRequest, b, preferenceId, remove, iconPriority, color);
    }
}
