/*
 * Builds a NotificationPayload from a nested Bundle stored under the key payload, whose values are
 * already typed: booleans, a list of action bundles and a sound bundle. It returns null when the
 * nested bundle is missing, when notificationID is empty, or when reading the actions raises
 * IllegalArgumentException. Otherwise it picks a constructor based on the collapsed and expanded
 * texts and then sets the update and follow-up flags.
 */
package com.brivitra.pushnotifications.payloads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivitra.pushnotifications.NotificationPayload;
import com.brivitra.pushnotifications.PriorityIcon;
import com.brivitra.pushnotifications.actions.NotificationAction;
import com.brivitra.pushnotifications.sounds.SoundRequest;

import java.util.ArrayList;

public class ParcelablePayloadFactory implements NotificationPayload.PayloadFactory{

    @Override
    public NotificationPayload create(Context context, Bundle payloadBundle) {

        Bundle notificationPayload = payloadBundle.getBundle("payload");
        if (notificationPayload == null){
            return null;
        }

        String requestId = notificationPayload.getString("notificationID");
        if (TextUtils.isEmpty(requestId)){
            return null;
        }

        NotificationAction[] keys;
        try {
            // Each bundle in the list becomes one NotificationAction in the same order. A missing
            // or empty list leaves keys null.
            ArrayList<Bundle> actions = notificationPayload.getParcelableArrayList("keys");
            if (actions != null && actions.size() > 0) {
                keys = new NotificationAction[actions.size()];
                for (int index = 0; index < actions.size(); index++) {
                    keys[index] = NotificationAction.fromBundle(actions.get(index));
                }
            } else {
                keys = null;
            }
        } catch (IllegalArgumentException iae) {
            return null;
        }

        String body = notificationPayload.getString("alert");
        String title = notificationPayload.getString("title");

        String envSelector = notificationPayload.getString("envSelector");
        String preferenceId = notificationPayload.getString("UUID");
        String token = notificationPayload.getString("token");
        String collapsedText = notificationPayload.getString("collapsedText");
        String expandedText = notificationPayload.getString("expandedTextError");
        String color = notificationPayload.getString("color", null);
        PriorityIcon iconPriority = PriorityIcon.fromString(notificationPayload.getString("icon", null));
        // Bundle.getBoolean yields false for any flag that is absent.
        boolean bypassSettings = notificationPayload.getBoolean("bypassSettings");
        boolean isUpdateToExisting = notificationPayload.getBoolean("isUpdateToExisting");
        boolean isFollowUp = notificationPayload.getBoolean("isFollowUp");
        // IDs are separated by the backspace character
        String removeIDsString = notificationPayload.getString("hideIDs");
        // This splits IDs the same way as the JSON factory, and a null or empty value means no
        // IDs.
        String[] remove = (removeIDsString == null || removeIDsString.equals("")) ? null : removeIDsString.split(String.valueOf(Character.toChars(8)));

        // The sound bundle is handed to SoundRequest.fromBundle as read, possibly null.
        SoundRequest soundRequest = SoundRequest.fromBundle(notificationPayload.getBundle("soundEffects"));;

        NotificationPayload parcelablePayload;

        // The shorter constructor is used only when both texts are empty. If either is set, both
        // are passed, so one of them may still be empty or null.
        if (TextUtils.isEmpty(collapsedText) && TextUtils.isEmpty(expandedText)){
            parcelablePayload = new NotificationPayload(requestId, body, envSelector, title, soundRequest,
                    bypassSettings, preferenceId, remove, keys, token, iconPriority, color);
        } else {
            parcelablePayload = new NotificationPayload(requestId, body, envSelector, title, soundRequest,
                    bypassSettings, preferenceId, remove, keys, token, collapsedText, expandedText, iconPriority, color);
        }

        // These flags are not constructor arguments, so they are applied after either constructor.
        parcelablePayload.setUpdateToExisting(isUpdateToExisting);
        parcelablePayload.setFollowUp(isFollowUp);

        return parcelablePayload;
    }

}
