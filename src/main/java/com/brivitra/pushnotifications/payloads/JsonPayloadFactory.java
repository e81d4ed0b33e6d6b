/*
 * Turns the JSON text stored under the bundle key payload into a NotificationPayload, with
 * envSelector taken from the bundle itself. On API 23 and later, when an encryptedToken is
 * present, it tries to decrypt the title and alert with that token and envSelector. Any field
 * still empty afterwards falls back to the plain title or alert. Any JSONException, such as a
 * missing notificationID or an incomplete actions object, makes create return null.
 */
package com.brivitra.pushnotifications.payloads;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brivitra.pushnotifications.NotificationDecrypter;
import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.PriorityIcon;
import com.brivitra.pushnotifications.Priority;
import com.brivitra.pushnotifications.actions.NotificationAction;
import com.brivitra.pushnotifications.sounds.SoundRequest;
import com.brivitra.util.DateSerialUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Factory for creating a {@link NotificationPayload} from an encoded JSON object.
 */
public class JsonPayloadFactory implements NotificationPayload.PayloadFactory
{
    /**
     * Factory method for {@link NotificationPayload}.
     *
     * @param jsonPayload The json payload to parse.
     * @return A new {@link NotificationPayload}.
     * @throws JSONException if not encoded correctly.
     */
    private NotificationPayload parsePayload(JSONObject jsonPayload, String envSelector) throws JSONException {

        // getString throws when notificationID is absent, so a payload without it yields null from
        // create.
        String notificationID = jsonPayload.getString("notificationID");
        String storedEnvSelector;

        String title = null;
        String message = null;

        //Try to decrypt
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Without a token, decryption is skipped entirely. A failed decrypt only logs a
            // warning and leaves the value empty for the fallback below.
            String encryptedKey = jsonPayload.optString("encryptedToken", null);
            if (!TextUtils.isEmpty(encryptedKey)) {
                String encryptedTitle = jsonPayload.optString("encryptedTitle", null);
                title = NotificationDecrypter.decrypt(encryptedTitle, encryptedKey, envSelector);
                if (!TextUtils.isEmpty(encryptedTitle) && TextUtils.isEmpty(title)) {
                    Log.w("FcmNotifyPayloadFactory", "Decryption of encrypted title failed. Falling back to default title");
                }

                String encryptedMessage = jsonPayload.optString("encryptedAlert", null);
                message = NotificationDecrypter.decrypt(encryptedMessage, encryptedKey, envSelector);
                if (!TextUtils.isEmpty(encryptedMessage) && TextUtils.isEmpty(message)) {
                    Log.w("FcmNotifyPayloadFactory", "Decryption of encrypted message failed. Falling back to default message");
                }
            }
        }

        // optString without a default gives an empty string for a missing key, so message and
        // title are never null after these lines.
        message = TextUtils.isEmpty(message) ? jsonPayload.optString("alert") : message;
        title = TextUtils.isEmpty(title) ? jsonPayload.optString("title") : title;
        String sound = jsonPayload.optString("sound", null);
        String userDefaultSound = jsonPayload.optString("userDefaultSound", null);
        String customSound = jsonPayload.optString("customSound", null);
        String customUserDefaultSound = jsonPayload.optString("customUserDefaultSound", null);
        // An absent soundVolume is passed on as -99.
        int soundVolume = jsonPayload.optInt("soundVolume", -99);
        boolean inAppSoundsEnabled = DateSerialUtil.parseBoolean(jsonPayload.optString("inAppSoundsEnabled"), true);
        boolean inAppVibrateEnabled = DateSerialUtil.parseBoolean(jsonPayload.optString("inAppVibrationEnabled"), true);
        boolean bypassSettings = DateSerialUtil.parseBoolean(jsonPayload.optString("bypassSettings"), false);
        String preferenceId = jsonPayload.optString("UUID", null);
        String color = jsonPayload.optString("color", null);
        PriorityIcon iconPriority = PriorityIcon.forPriority(Priority.getPriorityFromPriorityName(jsonPayload.optString("icon", null)));


        // A payload with only an alert shows it as the title. An empty title with alert text gives
        // that text as the title and an empty message.
        if (TextUtils.isEmpty(title)){
            title = message;
            message = "";
        }

        // The selector value 13 is stored as null. Any other value, including null, is kept as
        // received.
        storedEnvSelector = "13".equals(envSelector) ? null : envSelector;

        JSONObject actions = jsonPayload.optJSONObject("actions");
        NotificationAction[] notificationActions = null;
        if (actions != null) {
            // keys, titles and wsUrls are required and throw if missing, while dismissFlags
            // defaults to an empty string.
            notificationActions = NotificationPayload.parseActions(
                    actions.getString("keys"),
                    actions.getString("titles"),
                    actions.getString("wsUrls"),
                    actions.optString("dismissFlags")
            );
        }

        String token = jsonPayload.optString("token");

        // IDs are separated by the backspace character
        String removeIDsString = jsonPayload.optString("hideIDs");
        // Both an empty value and the literal text null mean no IDs. Otherwise, a string holding
        // two IDs joined by the separator splits into a two-element array.
        String[] remove = (TextUtils.isEmpty(removeIDsString) || removeIDsString.equals("null")) ? null : removeIDsString.split(String.valueOf(Character.toChars(8)));

	// The sound fields gathered above are combined into one SoundRequest.
	final SoundRequest soundRequest = SoundRequest.create(sound, userDefaultSound, customSound, customUserDefaultSound, soundVolume, inAppSoundsEnabled, inAppVibrateEnabled);;
        return new NotificationPayload(notificationID, message, storedEnvSelector, title, soundRequest, bypassSettings, preferenceId, remove, notificationActions, token, iconPriority, color);}

    /**
     * Create a {@link NotificationPayload} from a json encoded {@link Bundle} entry.
     *
     * @param context The current {@link Context} for the app.
     * @param payloadBundle A {@link Bundle} containing the jsonPayload to create {@link NotificationPayload}
     *                      from.
     * @return A new {@link NotificationPayload} instance, or null if the jsonPayload cannot be parsed.
     */
    @Override
    public NotificationPayload create(Context context, Bundle payloadBundle) {

        try {
            // The payload and envSelector are read as separate bundle entries, and only JSON parse
            // errors are caught.
            return parsePayload(new JSONObject(payloadBundle.getString("payload")), payloadBundle.getString("envSelector"));
        } catch (JSONException e) {
            return null;
        }
    }
}
