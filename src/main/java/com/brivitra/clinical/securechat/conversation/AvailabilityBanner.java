/*
 * Shows a banner in a conversation that says which recipients are busy or unavailable, and records
 * whether sending should be blocked. setHaikuActivity must be called before setRecipients or
 * setRecipientsAndMode, because refresh hides the banner while no activity is set. Each refresh
 * first checks whether the current user is unavailable with blocking enabled. Otherwise it tallies
 * the current availability of each recipient in updateForRecipients, then shows either a
 * single-user message or a multiple-user count. getShouldBlockMessaging reports the outcome of the
 * most recent refresh.
 */
package com.brivitra.clinical.securechat.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.clinical.securechat.AttrRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.ChatFeaturesAndCapabilityCache;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.AvailabilityStatus;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Date;

public class AvailabilityBanner extends LinearLayout {

    private View container;
    /**
     * Set to true only by showBlockedMessage or by the blocked single-recipient Unavailable case,
     * and reset at the start of every refresh.
     */
    private boolean shouldBlockMessaging;
    /**
     * Kept so refresh can rerun with no arguments. groupUsers only affects whether the
     * conversation counts as one-to-one.
     */
    private ArrayList<ChatUser> users;
    private ArrayList<ChatUser> groupUsers;
    /**
     * When true, refresh skips the check for the current user's own unavailability.
     */
    private boolean groupMode;

    private ImageView icon;
    private TextView messageView;
    /**
     * Supplies EpicSettings and the current user's ID. While it is null, refresh only hides the
     * banner.
     */
    private HaikuActivity haikuActivity;

    public AvailabilityBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private static boolean isBlockingEnabled(EpicSettings epicSettings) {
        return ChatFeaturesAndCapabilityCache.getBlockOneOnOneUnavailMessaging(epicSettings);
    }
    
    /**
     * True only when the blocking setting is on and the current user's availability info exists
     * and reports unavailable. It is static so callers can check without a banner instance.
     */
    public static boolean isOneOnOneUnavailable(EpicSettings epicSettings) {
        if (!isBlockingEnabled(epicSettings)) {
            return false;
        }

        final AvailabilityInfo availInfo = AvailabilityUtils.getAvailabilityInfo(epicSettings);
        if (availInfo != null && availInfo.isUnavailable()) {
            return true;
        }

        return false;
    }

    private void initViews() {
        // Inflating with this as the root attaches the layout and returns the banner itself, so
        // toggling container's visibility shows or hides the whole view.
        container = inflate(getContext(), LayoutRes.availability_banner, this);
        icon = (ImageView) container.findViewById(ViewIds.availability_icon);
        messageView = (TextView) container.findViewById(ViewIds.availability_text);
        container.setBackgroundColor(ColorCompat.resolveColor(getContext(), AttrRes.availability_banner_background));
    }

    /**
     * Get whether a message goes to one other person, as opposed to multiple recipients or a group conversation.
     *
     * @param recipients    the list of recipients
     * @param group         the list of group recipients
     * @return true if there is exactly one recipient besides the current user, otherwise false.
     */
    private boolean hasSingleRecipient(ArrayList<ChatUser> recipients, ArrayList<ChatUser> group) {
        // Any group member means the conversation is not one-to-one.
        if (group != null && !group.isEmpty()) {
            return false;
        }

        // More than two entries cannot be one-to-one, even if one of them is the current user.
        if (recipients != null && recipients.size() > 2) {
            return false;
        }

        // one recipient, or one recipient plus the current user, counts as a 1:1 conversation
        boolean hasSelf = false;
        for (ChatUser user : recipients) {
            if (user == null || user.getKey() == null) {
                continue;
            }

            // The current user's ID is converted to a key with toEmployeeKey so it can be compared
            // with recipient keys. Examples: [self, A] gives true on size 2, [A] gives true, and
            // [A, B] without self gives false.
            if (user.getKey().equals(SecureChatKeys.toEmployeeKey(haikuActivity.getEpicSettings().getUserID()))) {
                hasSelf = true;
                break;
            }
        }

        if (hasSelf) {
            return recipients.size() == 2;
        }

        return recipients.size() == 1;
    }

    private void hideBanner() {
        container.setVisibility(View.GONE);
    }

    private void updateForRecipients(ArrayList<ChatUser> recipients, ArrayList<ChatUser> group) {
        // singleUser ends up as the last busy or unavailable user seen. It is only used when
        // exactly one such user was counted.
        boolean anyNonAvailable = false, hasUnavailable = false, hasBusy = false;
        ChatUser singleUser = null;
        int nonAvailableUsers = 0;

        for (ChatUser user : recipients) {
            // Skips null entries and the current user, so your own status never shows in the
            // recipient banner.
            if (user == null || user.getKey() == null
                    || user.getKey().equals(SecureChatKeys.toEmployeeKey(haikuActivity.getEpicSettings().getUserID()))) {
                continue;
            }

            final AvailabilityInfo availabilityInfo = AvailabilityUtils.getAvailabilityInfo(
                    SecureChatKeys.getIdPart(user.getKey()), haikuActivity.getEpicSettings());
            // Users with missing or out-of-date availability info are treated as available.
            if (availabilityInfo == null || !availabilityInfo.isCurrent()) {
                continue;
            }

            AvailabilityStatus availabilityStatus = availabilityInfo.getAvailabilityStatus();
            // Only Busy and Unavailable are counted. Any other status leaves the flags untouched.
            if (availabilityStatus == AvailabilityStatus.Busy) {
                anyNonAvailable = true;
                hasBusy = true;
                nonAvailableUsers++;
                singleUser = user;
            } else if (availabilityStatus == AvailabilityStatus.Unavailable) {
                anyNonAvailable = true;
                hasUnavailable = true;
                nonAvailableUsers++;
                singleUser = user;
            }
        }

        if (!anyNonAvailable) {
            hideBanner();
        } else {
            if (nonAvailableUsers == 1) {
                // The one-to-one check decides whether an unavailable single user can block
                // messaging.
                showSingleUserStatus(singleUser, hasSingleRecipient(recipients, group));
            } else {
                // Example: two busy users and one unavailable user give a count of 3 with both
                // flags set, which selects multiple_busy_and_unavailable formatted with 3.
                showMultipleUsersStatus(nonAvailableUsers, hasBusy, hasUnavailable);
            }
        }
    }

    private void showMultipleUsersStatus(int numUnavailable, boolean hasBusy, boolean hasOut) {
        final int template;
        if (hasBusy && hasOut) {
            template = SecureChatStrings.multiple_busy_and_unavailable;
        } else if (hasBusy) {
            template = SecureChatStrings.multiple_busy;
        } else {
            template = SecureChatStrings.multiple_unavailable;
        }

        messageView.setText(String.format(getContext().getString(template), numUnavailable));

        // The Unavailable icon wins whenever at least one counted user is unavailable.
        if (hasOut) {
            icon.setImageDrawable(AvailabilityStatus.Unavailable.getIconDrawable(getContext()));
        } else {
            icon.setImageDrawable(AvailabilityStatus.Busy.getIconDrawable(getContext()));
        }

        container.setVisibility(View.VISIBLE);
    }

    private void showSingleUserStatus(ChatUser user, boolean singleRecipient) {
        // Availability is fetched again here instead of being passed in from the tally. Any status
        // other than Busy or Unavailable falls to the default branch and hides the banner.
        final AvailabilityInfo availabilityInfo = AvailabilityUtils.getAvailabilityInfo(
                SecureChatKeys.getIdPart(user.getKey()), haikuActivity.getEpicSettings());

        final int template;
        switch (availabilityInfo.getAvailabilityStatus()) {
            case Busy:
                template = SecureChatStrings.user_busy;
                break;

            case Unavailable:
                // Blocking applies only when all three hold: the conversation is one-to-one, the
                // user has no auto-forward delegates, and the blocking setting is on.
                if (singleRecipient && !AutoForwardingHelper.hasAutoForwardDelegates(user.getAutoForwardInfo()) && isBlockingEnabled(haikuActivity.getEpicSettings())) {
                    template = SecureChatStrings.user_unavailable_blocked;
                    shouldBlockMessaging = true;
                    break;
                } else {
                    template = SecureChatStrings.user_unavailable;
                }

                break;

            default:
                hideBanner();
                return;
        }

        messageView.setText(String.format(getContext().getString(template), user.getName()));
        // The badge is computed from the availability info and the current time.
        icon.setImageDrawable(AvailabilityUtils.getAvailabilityBadge(availabilityInfo, new Date(), getContext()));
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the current user is unavailable and blocking is enabled. It sets the block flag
     * regardless of the recipients.
     */
    private void showBlockedMessage() {
        icon.setImageDrawable(AvailabilityStatus.Unavailable.getIconDrawable(getContext()));
        messageView.setText(getContext().getString(SecureChatStrings.self_unavailable_blocked));
        shouldBlockMessaging = true;
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Equivalent to setRecipientsAndMode with group mode off, so the self-unavailable check stays
     * active.
     */
    public void setRecipients(ArrayList<ChatUser> users, ArrayList<ChatUser> usersBeingForwarded) {
        setRecipientsAndMode(users, usersBeingForwarded, false);
    }

    public void setRecipientsAndMode(ArrayList<ChatUser> users, ArrayList<ChatUser> usersBeingForwarded,
                                     boolean groupMode) {
        this.users = users;
        this.groupUsers = usersBeingForwarded;
        this.groupMode = groupMode;
        refresh();
    }

    public void refresh() {
        // Cleared first so a block from an earlier refresh does not persist after availability
        // changes.
        shouldBlockMessaging = false;
        if (haikuActivity == null) {
            hideBanner();
            return;
        }

        // The current user's own unavailability takes precedence over any recipient status.
        if (!groupMode && isOneOnOneUnavailable(haikuActivity.getEpicSettings())) {
            showBlockedMessage();
            return;
        }

        if (users == null || users.size() == 0) {
            hideBanner();
        } else {
            updateForRecipients(users, groupUsers);
        }
    }

    public boolean getShouldBlockMessaging() {
        return shouldBlockMessaging;
    }

    /**
     * Only stores the activity and does not refresh. Call refresh or setRecipients afterwards for
     * the banner to update.
     */
    public void setHaikuActivity(HaikuActivity haikuActivity) {
        this.haikuActivity = haikuActivity;
    }
}
