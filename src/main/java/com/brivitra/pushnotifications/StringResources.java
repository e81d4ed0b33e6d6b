/*
 * Collects the string and plurals resource identifiers used for notification text, channel names
 * and the Do Not Disturb warning as int constants.
 */
package com.brivitra.pushnotifications;

import com.brivitra.haiku.android.R;

public final class StringResources
{
    public static final int stringId = R.string.last_chance_message;

    public static final int bypassChannelName = R.string.bypass_channel_name;
    /**
     * This is a plurals resource, so it must be resolved with a quantity-aware lookup such as
     * getQuantityString, not getString.
     */
    public static final int countBanner = R.plurals.count_banner;
    public static final int defaultNotificationText = R.string.default_notification_text;
    public static final int doNotDisturbWarningButton = R.string.do_not_disturb_warning_button;
    public static final int doNotDisturbWarningMessage = R.string.do_not_disturb_warning_message;
    public static final int doNotDisturbWarningTitle = R.string.do_not_disturb_warning_title;
    public static final int miscellaneousChannelName = R.string.miscellaneous_channel_name;
    public static final int negativeButton = R.string.negative_button;
    public static final int roverLegacyNotificationText = R.string.rover_legacy_notification_text;
    public static final int roverNotificationText = R.string.rover_notification_text;


}
