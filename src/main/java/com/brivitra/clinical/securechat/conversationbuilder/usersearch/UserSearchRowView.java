/*
 * Holds the views of one search result row and fills them from a ChatSearchResult. The constructor
 * looks up each child view once and tints the backgrounds of the status indicator and the favorite
 * icon. bind then sets the name, the group header and the detail text. It also sets the favorite
 * icon, the status indicator, the off-chat message, the avatar, the forward icon and the
 * availability badge and status text. It finishes with the group members and the color it built up
 * for the color bar. Employee availability is read through AvailabilityUtils by the id part of the
 * key, and UserSearchAdapter stores it there from search responses.
 */
package com.brivitra.clinical.securechat.conversationbuilder.usersearch;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.brivitra.clinical.securechat.ColorRes;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.AvailabilityMessageBuilder;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryTitleBuilder;
import com.brivitra.clinical.unifieddirectory.services.ChatSearchResult;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;
import com.brivitra.haiku.android.profile.AvatarColor;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.Date;

public class UserSearchRowView {
    private View itemView;
    private TextView offMessageView;
    private TextView nameView;
    private TextView detailView;
    private TextView groupView;
    private ListCellInitialsView initialsView;
    private View statusIndicator;
    private View colorBar;
    /**
     * Shared by every row and created on first use by sharedFilterFor, so the tint comes from the
     * resources of the first row built, and later rows reuse that same filter object.
     */
    private static ColorFilter sharedColorFilter;
    private HaikuActivity activity;
    private ProviderPhotoManager.ManagerHost photoLoader;
    private ImageView forwardIcon;
    private View favoriteIcon;
    private TextView statusView;
    private TextView groupMembersView;

    public UserSearchRowView(View itemView, HaikuActivity activity, ProviderPhotoManager.ManagerHost photoLoader) {
        this.itemView = itemView;
        this.activity = activity;

        nameView = (TextView) itemView.findViewById(ViewIds.nameText);
        detailView = (TextView) itemView.findViewById(ViewIds.detailText);
        TextView secondaryText = (TextView) itemView.findViewById(ViewIds.secondaryText);
        groupView = (TextView) itemView.findViewById(ViewIds.groupHeader);
        initialsView = (ListCellInitialsView) itemView.findViewById(ViewIds.initialsImage);
        statusIndicator = itemView.findViewById(ViewIds.statusIndicator);
        colorBar = itemView.findViewById(ViewIds.colorBar);
        // mutate gives this row's drawable its own state, so the color filter does not spread to
        // other views that load the same background.
        statusIndicator.getBackground().mutate().setColorFilter(sharedFilterFor(this.itemView));
        forwardIcon = (ImageView) itemView.findViewById(ViewIds.forwardIcon);
        this.photoLoader = photoLoader;
        favoriteIcon = itemView.findViewById(ViewIds.favoriteIcon);
        favoriteIcon.getBackground().mutate().setColorFilter(new PorterDuffColorFilter(this.itemView.getResources().getColor(ColorRes.favoriteTint), PorterDuff.Mode.SRC_ATOP));
        statusView = itemView.findViewById(ViewIds.statusText);
        groupMembersView = (TextView) itemView.findViewById(ViewIds.groupMembersText);
        offMessageView = (TextView) itemView.findViewById(ViewIds.offMessageText);

    }

    private static ColorFilter sharedFilterFor(View parent) {
        if (sharedColorFilter == null) {
            sharedColorFilter = new PorterDuffColorFilter(parent.getResources().getColor(ColorRes.statusIndicatorTint), PorterDuff.Mode.SRC_ATOP);
        }
        return sharedColorFilter;
    }

    /**
     * Builds the accessibility tooltip for the color bar from the user's fields and from the
     * stored availability of the key's id part. bind calls it only for rows that are not group
     * titles.
     */
    private void bindAdditionalInfo(ChatSearchResult result) {
        ChatUser chatUser = result.getChatUser();

        // Availability info is included in the accessibility description of the color bar
        AvailabilityMessageBuilder messageBuilder = new AvailabilityMessageBuilder(activity);

        messageBuilder.setDetailMessage(chatUser.getName());

        messageBuilder.setAutoForwardInfo(chatUser.getAutoForwardInfo());
        AvailabilityInfo availabilityInfo = AvailabilityUtils.getAvailability(SecureChatKeys.getIdPart(chatUser.getKey()), this.activity.getEpicSettings());
        messageBuilder.setAvailabilityInfo(availabilityInfo);
        messageBuilder.setPrimaryMessage(chatUser.getDescription());
        messageBuilder.setContactLine(chatUser.getSpecialty());
        messageBuilder.setPhoneLine(chatUser.getRole());
        messageBuilder.setLocationLine(chatUser.getRelationshipToPatient());
        messageBuilder.setFooterMessage(result.getChatOffMessage());
        messageBuilder.setChatMessage(chatUser.getDifferentiators());

        AccessibilityUtils.setTooltip(colorBar, messageBuilder.build());
    }

    View getColorBar() {
        return colorBar;
    }

    View getStatusIndicator() {
        return statusIndicator;
    }

    /**
     * Binds with canSelect and isKeySelected both false. When isGroupTitle is true, bind hides the
     * group header and the status indicator and leaves the bar color at 0.
     */
    void bindRow(ChatSearchResult result, boolean isGroupTitle) {
        bind(result, isGroupTitle, false, false);
    }

    public void bind(ChatSearchResult result, boolean isGroupTitle, boolean canSelect, boolean isKeySelected) {

        // A null result returns before any view changes, so the row keeps whatever it showed from
        // its last bind. The chat user and its key are read right away, so the result must carry a
        // chat user.
        if (result == null) return;
        ChatUser chatUser = result.getChatUser();
        String userKey = chatUser.getKey();
        nameView.setText(chatUser.getName());

        // The header shows only on the first row of a group with a non-empty name. It relies on
        // the isFirstInGroup flag that UserSearchAdapter.updateGroupHeaders sets across the list
        // before the rows bind.
        if (isGroupTitle || !result.isFirstInGroup() || TextUtils.isEmpty(result.getGroup())) {
            groupView.setVisibility(View.GONE);
        } else {
            groupView.setText(result.getGroup());
            groupView.setVisibility(View.VISIBLE);
        }

        // barColor starts at 0, a transparent color int, and stays 0 for title rows. A selected
        // row gets the inactive color. An unselected row gets -1, which is opaque white as an ARGB
        // int, and the checks below may still turn it inactive.
        int barColor = 0;

        // iconColorKey is passed with the initials. It is set to null whenever the row is marked
        // unreachable below.
        String iconColorKey = userKey;
        if (isGroupTitle) {
            statusIndicator.setVisibility(View.GONE);
        } else {
            if (isKeySelected) {
                detailView.setText(SecureChatStrings.alreadySelectedText);
                barColor = itemView.getResources().getColor(ColorRes.inactiveBarColor);
            } else {
                UnifiedDirectoryTitleBuilder titleBuilder = new UnifiedDirectoryTitleBuilder(((HaikuApplication) activity.getApplication()).getLocaleSettings(), activity.getEpicSettings());
                titleBuilder.setPrimaryText(chatUser.getDifferentiators());
                titleBuilder.setLineOne(chatUser.getRelationshipToPatient());
                titleBuilder.setLineTwo(chatUser.getRole());
                titleBuilder.setLineThree(chatUser.getSpecialty());
                titleBuilder.setFallbackText(chatUser.getGroupTypeTitle());
                String contents = titleBuilder.build();

                detailView.setText(contents);
                // The visibility set here is computed again just below from the view's actual
                // text, and that second check also covers the already-selected branch.
                if (StringUtilsKt.isBlankText(contents, false))
                    detailView.setVisibility(View.GONE);
                else
                    detailView.setVisibility(View.VISIBLE);
                barColor = -1;
            }

            if (StringUtilsKt.isEmptySequence(detailView.getText())) {
                detailView.setVisibility(View.GONE);
            } else {
                detailView.setVisibility(View.VISIBLE);
            }

            if (result.getIsFavorite()) {
                favoriteIcon.setVisibility(View.VISIBLE);
            } else {
                favoriteIcon.setVisibility(View.GONE);
            }

            // Any one of these conditions marks the user as unreachable: the indicator shows, the
            // bar turns inactive and the initials lose their key color. For example, a user who
            // lacks the chat access flag but has the recent mobile login flag passes the second
            // clause, so only the other flags decide.
            if (!result.getHasSecureChatSecurity() ||
                    (!result.getHasHyperspaceChatAccess() &&
                            !result.getHasLoggedIntoMobileRecently()) ||
                    result.getHasTurnedOffChat() ||
                    result.getIsNotLocal() ||
                    result.getNotOnTrtTeam() ||
                    result.getLacksBedsideSecurity()) {
                    statusIndicator.setVisibility(View.VISIBLE);
                    barColor = itemView.getResources().getColor(ColorRes.inactiveBarColor);
                    iconColorKey = null;
            } else {
                statusIndicator.setVisibility(View.GONE);
            }

            // This runs after the block above, so it can add the unreachable state but never clear
            // it. The patient-security check applies only when the caller allows selection.
            if (!result.getHasSecureChatPatientSecurity() && canSelect) {
                statusIndicator.setVisibility(View.VISIBLE);
                barColor = itemView.getResources().getColor(ColorRes.inactiveBarColor);
                iconColorKey = null;
            }

            if (result.getHasTurnedOffChat() && !StringUtilsKt.isBlankText(result.getChatOffMessage(), true)) {
                offMessageView.setText(result.getChatOffMessage());
                offMessageView.setVisibility(View.VISIBLE);
            } else {
                offMessageView.setVisibility(View.GONE);
            }

            bindAdditionalInfo(result);
        }

        // Keys with the TGR prefix get a badge in the key's avatar color. Any other key tries the
        // provider photo thumbnail first and falls back to initials, which get no key color if
        // iconColorKey was set to null above.
        if (SecureChatKeys.getPrefix(chatUser.getKey()).equals("TGR")) {
            @ColorInt int avatarcolor = activity.getResources().getColor(AvatarColor.getUserKeyColor(chatUser.getKey()).getInitialsBackgroundColor());
            initialsView.setBadge(avatarcolor, chatUser.getGroupIconIdentifier());
        } else {
            Bitmap providerPhotoThumbnail = photoLoader.loadThumbnail(SecureChatKeys.getPrefixIfValid(result.getChatUser().getKey()), SecureChatKeys.getIdPart(result.getChatUser().getKey()), chatUser.getProviderPhotoInfo());
            if (providerPhotoThumbnail != null) {
                initialsView.setImage(providerPhotoThumbnail);
            } else {
                initialsView.setInitials(chatUser.getInitials(), iconColorKey);
            }
        }

        // Unlike the block above, this and everything after it also runs for group title rows.
        if (AutoForwardingHelper.hasAutoForwardDelegates(chatUser.getAutoForwardInfo())) {
            forwardIcon.setVisibility(View.VISIBLE);
        } else {
            forwardIcon.setVisibility(View.GONE);
        }

        // Only EMP keys look up stored availability. For any other key, null is passed to both
        // AvailabilityUtils calls below.
        AvailabilityInfo availabilityInfo = null;
        if ("EMP".equals(SecureChatKeys.getPrefix(chatUser.getKey()))) {
            availabilityInfo = AvailabilityUtils.getAvailability(SecureChatKeys.getIdPart(chatUser.getKey()), activity.getEpicSettings());
        }

        // Both calls take the current time, so the badge and the status text show the moment of
        // binding and change only when the row binds again.
        initialsView.setLowerLeftBadge(AvailabilityUtils.getAvailabilityBadge(availabilityInfo, new Date(), itemView.getContext()));
        SpannableStringBuilder endTimeSpannableString = AvailabilityUtils.buildStatusText(
            AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage,
            availabilityInfo,
            activity,
            ((HaikuApplication) activity.getApplication()).getLocaleSettings(),
            new Date()
        );

        // A null status text hides statusView, so a row reused from an earlier item does not keep
        // old text.
        if (endTimeSpannableString != null) {
            statusView.setText(endTimeSpannableString, TextView.BufferType.SPANNABLE);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }

        // Group member text shows only for group users, and only when the high priority messages
        // capability is on. The current login, turned into an employee key, is passed along with
        // the members.
        String userID = SecureChatKeys.toEmployeeKey(activity.getEpicSettings().getLoginID());
        if (activity.getEpicSettings().hasCapability(HaikuCapability.SECURE_CHAT_HIGH_PRIORITY_MESSAGES) && result.getChatUser().isTGR()){
            ChatUser.updateEmptyGroupTextView(itemView.getContext(), userID, chatUser.getCurrentGroupMembers(), groupMembersView);
        } else {
            groupMembersView.setVisibility(View.GONE);
        }


        // Set last so the value chosen above wins: 0 for title rows, the inactive color for
        // selected or unreachable rows, and -1 otherwise.
        colorBar.setBackgroundColor(barColor);
    }
}
