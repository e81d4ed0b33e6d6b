/*
 * Builds one list row view per conversation participant, filling in the name, photo or initials,
 * availability, description lines, read time, auto-forward icon and shared group names. bindView
 * serves both people and groups: the isGroup flag chooses between a group badge with an optional
 * edit button and a photo with an availability badge and text. createView is the short form for a
 * person's row that shows the read time and no group names. Each call inflates a new view, so rows
 * are not reused here.
 */
package com.brivitra.clinical.securechat.conversationdetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivitra.clinical.securechat.LayoutRes;
import com.brivitra.clinical.securechat.SecureChatColors;
import com.brivitra.clinical.securechat.SecureChatStrings;
import com.brivitra.clinical.securechat.ViewIds;
import com.brivitra.clinical.securechat.conversation.SecureChatListCellInitialsView;
import com.brivitra.clinical.securechat.core.SecureChatKeys;
import com.brivitra.clinical.unifieddirectory.UnifiedDirectoryTitleBuilder;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.profile.AvatarColor;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.RelativeDates;

import design.branding.themes.ColorCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ParticipantRowBuilder {
    private Context context = null;
    private HaikuApplication app = null;
    /**
     * Supplies thumbnails, looked up by key prefix and id, for rows that are not groups.
     */
    private ProviderPhotoManager.ManagerHost photoProvider;

    public ParticipantRowBuilder(Context context, HaikuApplication app, ProviderPhotoManager.ManagerHost photoProvider) {
        this.context = context;
        this.app = app;
        this.photoProvider = photoProvider;
    }

    /**
     * Joins the names of the groups listed by key; for example, keys [a, b] mapping to groups
     * named X and Y give "X, Y". Returns null if either argument is null and an empty string for
     * an empty key list. Every key must be in the map, since a missing one yields null and getName
     * then throws NullPointerException.
     */
    public static String joinUserNames(ArrayList<String> groupKeys, HashMap<String, ChatUser> groups) {
        StringBuilder sb = new StringBuilder();
        if (groupKeys != null && groups != null) {
            int size = groupKeys.size();
            if (size > 0) {
                sb.append(groups.get(groupKeys.get(0)).getName());

                for (int i = 1; i < size; ++i) {
                    sb.append(", ");
                    sb.append(groups.get(groupKeys.get(i)).getName());
                }
            }

            return sb.toString();
        }

        return null;
    }

    private String formatTimestamp(Date timestamp) {
        String result;
        // A null date, or one at or before the epoch, counts as no timestamp and shows the
        // noTimestamp string instead of a relative time.
        if (timestamp != null && timestamp.getTime() > 0L) {
            result = RelativeDates.formatRelativeToNow(timestamp, context, RelativeDates.TimeDisplayMode.AlwaysIncludeTime, app.getLocaleSettings());
        } else {
            result = context.getString(SecureChatStrings.noTimestamp);
        }

        return result;
    }

    public View createView(ConversationParticipant participant) {
        return bindView(participant, false, null, true);
    }

    public View bindView(ConversationParticipant participant, boolean isGroup, HashMap<String, ChatUser> groups, boolean inCommonGroup) {
        // Inflated without a parent into a new view on every call; if inflation yields null, the
        // caller gets null instead of a row.
        View view = LayoutInflater.from(context).inflate(LayoutRes.participantRow, null);
        if (view == null) {
            return null;
        }

        TextView nameView = (TextView) view.findViewById(ViewIds.participantName);
        nameView.setText(participant.getName());

        TextView subNameView = (TextView) view.findViewById(ViewIds.relationshipText);

        // Only participants whose isEmployee is true show the relationship line, upper-cased in
        // the default locale; for everyone else it is cleared and hidden.
        if (participant.isEmployee()) {
            String relationshipToPatient = participant.getRelationshipToPatient();
            if (relationshipToPatient != null) {
                relationshipToPatient = relationshipToPatient.toUpperCase();
            }
            subNameView.setText(relationshipToPatient);
            subNameView.setVisibility(View.VISIBLE);
        } else {
            subNameView.setText("");
            subNameView.setVisibility(View.GONE);
        }

        SecureChatListCellInitialsView photo = (SecureChatListCellInitialsView) view.findViewById(ViewIds.participantPhoto);
        TextView subText = (TextView) view.findViewById(ViewIds.availabilityText);
        ImageButton editButton = (ImageButton) view.findViewById(ViewIds.editButton);
        editButton.setVisibility(View.GONE);

        // Group rows get a coloured badge chosen by user key and no availability text, and show
        // the edit button only when isActive is exactly "1".
        if (isGroup) {
            int backgroundColor = context.getResources().getColor(AvatarColor.getUserKeyColor(participant.getUserKey()).getInitialsBackgroundColor());
            String groupIconIdentifier = participant.getChatUser() != null ? participant.getChatUser().getGroupIconIdentifier() : "";
            photo.setBadge(backgroundColor, groupIconIdentifier);
            photo.setLowerLeftBadge(null);
            subText.setVisibility(View.GONE);
            if (participant.getIsActive() != null && participant.getIsActive().equals("1")) {
                editButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Uses the thumbnail when the photo provider returns one, and otherwise falls back to
            // initials coloured by user key.
            Bitmap bitmap = photoProvider.loadThumbnail(SecureChatKeys.getPrefixIfValid(participant.getKey()), SecureChatKeys.getIdPart(participant.getKey()), participant.getPhotoInfo());
            photo.setUserKey(participant.getKey());
            if (bitmap != null) {
                photo.setImage(bitmap);
            } else {
                photo.setInitials(participant.getInitials(), participant.getUserKey());
            }

            // Availability is looked up again from settings instead of being read from the
            // participant, and the badge and text are computed against the current time from new
            // Date().
            AvailabilityInfo availability = AvailabilityUtils.getAvailabilityInfo(SecureChatKeys.getIdPart(participant.getKey()), app.getEpicSettings());
            photo.setLowerLeftBadge(AvailabilityUtils.getAvailabilityBadge(availability, new Date(), context));
            SpannableStringBuilder result = AvailabilityUtils.getAvailabilitySpannable(AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage, availability, context, this.app.getLocaleSettings(), new Date());
            if (result != null) {
                subText.setText(result, TextView.BufferType.SPANNABLE);
                subText.setVisibility(View.VISIBLE);
            } else {
                subText.setVisibility(View.GONE);
            }
        }

        ImageView imageView = (ImageView) view.findViewById(ViewIds.autoForwardIcon);
        TextView additionalText = (TextView) view.findViewById(ViewIds.descriptionText);
        // The description combines relationship, role and specialty lines, with differentiators as
        // primary text; the group type title is the fallback text when a group type is present. An
        // empty result hides the line.
        UnifiedDirectoryTitleBuilder titleBuilder = new UnifiedDirectoryTitleBuilder(app.getLocaleSettings(), app.getEpicSettings());
        titleBuilder.setLineOne(participant.getRelationshipToPatient());
        titleBuilder.setLineTwo(participant.getRole());
        titleBuilder.setLineThree(participant.getSpecialty());
        titleBuilder.setPrimaryText(participant.getDifferentiators());
        if (participant.getGroupType() != null) {
            titleBuilder.setFallbackText(participant.getGroupType().getTitle());
        }
        String descriptions = titleBuilder.build();
        if (descriptions != null && descriptions.length() > 0) {
            additionalText.setText(descriptions);
            additionalText.setVisibility(View.VISIBLE);
        } else {
            additionalText.setVisibility(View.GONE);
        }

        TextView timeView = (TextView) view.findViewById(ViewIds.readTimeText);
        // The read time appears only on rows that are not groups and are in a common group;
        // createView passes true for this.
        if (!isGroup && inCommonGroup) {
            timeView.setText(this.formatTimestamp(participant.getTimestamp()));
            timeView.setVisibility(View.VISIBLE);
        } else {
            timeView.setVisibility(View.GONE);
        }

        if (AutoForwardingHelper.hasAutoForwardDelegates(participant.getAutoForwardInfo())) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        TextView groupTextView = (TextView) view.findViewById(ViewIds.groupNamesText);
        // Group names are shown only when a groups map is given and the joined text is non-empty;
        // otherwise the view keeps its inflated visibility.
        if (groups != null) {
            String commonGroupNames = joinUserNames(participant.getGroupKeys(), groups);
            if (commonGroupNames != null && commonGroupNames.length() > 0) {
                groupTextView.setText(commonGroupNames);
                groupTextView.setTextColor(ColorCompat.resolveColor(context, SecureChatColors.groupNamesColor));
                groupTextView.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
