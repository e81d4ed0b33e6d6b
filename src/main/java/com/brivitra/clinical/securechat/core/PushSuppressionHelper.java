package com.brivitra.clinical.securechat.core;

import com.brivitra.pushnotifications.NotificationDispatcher;
import com.brivitra.pushnotifications.services.PushNotification;

/**
 * Encapsulates the logic that decides if a received push notification should be suppressed or not.
 */
public class PushSuppressionHelper {
    // The url path /securechat/conversation/{{id}}/ contains the conversation id
    private static String extractConversationId(String url) {
        if (url == null) {
            return null;
        }

        // Cheap pre-check: a URL without this path never reaches the split.
        if(!url.contains("/securechat/conversation/")){
            return null;
        }

        // split on slashes to extract id
        final String[] urlParts = url.split("/");

        // Example: "x/securechat/conversation/42/" splits to [x, securechat, conversation, 42].
        // The trailing slash adds no empty element because split drops trailing empty strings, and
        // "42" is returned.
        for (int i = 0; i < urlParts.length; i++)
        {
            // find the conversation segment
            if (!urlParts[i].equals("conversation")) {
                continue;
            }

            // no segment follows the conversation segment
            if (i + 1 >= urlParts.length) {
                continue;
            }

            if (urlParts[i + 1] != null || !urlParts[i + 1].equals("")) {
                // success!
                return urlParts[i + 1];
            }
        }

        return null;
    }

    /**
     * Given a notification, determine if it is a SecureChat notification, which is used for
     * determining if the incoming push notification should be suppressed.
     *
     * @param pushNotification
     *      the push message
     *
     * @return
     *      true if it's a SecureChat notification, false otherwise
     */
    public static boolean isSecureChatNotification(PushNotification pushNotification) {
        if (pushNotification == null) {
            return false;
        }

        if (pushNotification.getTypeCategory() == null) {
            return false;
        }

        String textContentType = pushNotification.getTypeCategory().getValue();

        // Matching is on the exact string value, so only "6" and "16" count.
        switch (textContentType) {
            case "6":
            case "16":
                return true;

            default:
                return false;
        }
    }

    /**
     * Given info about the active conversation, and a notification payload, determine how the
     * notification should be suppressed.
     *
     * @param activeConversationId
     *      the id of the conversation that is currently open, or null if none are open
     *
     * @param notification
     *      the notification that was just received by the device
     *
     * @return
     *      determination of how, if at all, the notification should be suppressed from being shown to the user
     */
    public static NotificationDispatcher.SuppressLevel getSuppressionType(
            String activeConversationId,
            PushNotification notification) {
        // The default is to show the notification; only an exact id match changes that.
        NotificationDispatcher.SuppressLevel ret = NotificationDispatcher.SuppressLevel.SuppressNone;

        if (!isSecureChatNotification(notification)) {
            return ret;
        }

        String urlId = extractConversationId(notification.getURL());

        // suppression criteria
        if (activeConversationId != null && urlId != null && !urlId.equals("")) {

            // if the notification conversation id matches the current open conversation, suppress the notification
            if (urlId.equals(activeConversationId)) {
                // The notification belongs to the conversation already open, so both the banner
                // and the tray entry are suppressed. With no open conversation or no id in the
                // URL, nothing is suppressed.
                ret = NotificationDispatcher.SuppressLevel.SuppressAndDismissBannerAndTrayNotification;
            }
        }

        return ret;
    }
}
