/*
 * Holds the views of one group member row and fills them from a GroupMemberInformation in bind.
 * The row's click handlers read the member and user ID that bind stores, and they return early
 * while no member is set, so bind must run first. Tapping the row opens that member's profile
 * screen for a result. The action button is wired only when the profile fragment reports a group
 * membership, and it hands the member back to the fragment for update. bind also builds the row's
 * accessibility tooltip, picks a photo or initials, and sets the availability badge and status
 * line.
 */
package com.brivitra.haiku.android.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.GroupCategory;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.android.util.TooltipStringBuilder;
import com.brivitra.haiku.communication.model.HaikuCapability;

import java.util.Date;

class GroupMemberViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by bind and read by the click listeners; it stays null until the first bind.
     */
    protected LoadUserProfile.GroupMemberInformation member;
    private String userId;
    /**
     * bind always sets this to "EMP", and it is passed as the member type when a profile is
     * opened.
     */
    private String memberType;
    protected HaikuActivity activity;
    private UserProfileFragment listener;

    protected TextView nameText;
    protected TextView roleText;
    protected TextView reasonText;
    protected ImageView favoriteIcon;
    protected ListCellInitialsView initialsView;
    protected ImageView autoForwardIcon;
    protected TextView availabilityText;
    protected View rowView;
    protected View actionView;
    private ProviderPhotoManager.ManagerHost photoCache;

    /**
     * Looks up each child view once by ID and keeps it in a field, so bind does no further
     * lookups.
     */
    GroupMemberViewHolder(final View itemView, final HaikuActivity activity, ProviderPhotoManager.ManagerHost photoCache, UserProfileFragment listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        this.nameText = (TextView) itemView.findViewById(ViewIds.MEMBER_NAME);
        this.roleText = (TextView) itemView.findViewById(ViewIds.MEMBER_ROLE);
        this.favoriteIcon = (ImageView) itemView.findViewById(ViewIds.MEMBER_FAVORITE);

        // Tint the favorite star icon
        Drawable d = this.favoriteIcon.getBackground().mutate();
        // mutate gives this background its own drawable state, so the golden filter does not tint
        // other views that share the same drawable resource.
        d.setColorFilter(activity.getResources().getColor(ColorResources.AVATAR_GOLDEN), PorterDuff.Mode.SRC_ATOP);
        this.initialsView = (ListCellInitialsView) itemView.findViewById(ViewIds.MEMBER_INITIALS);
        this.autoForwardIcon = (ImageView) itemView.findViewById(ViewIds.MEMBER_AUTO_FORWARD);
        this.availabilityText = (TextView) itemView.findViewById(ViewIds.MEMBER_AVAILABILITY);
        this.photoCache = photoCache;
        this.rowView = itemView.findViewById(ViewIds.MEMBER_ROW);
        this.actionView = itemView.findViewById(ViewIds.MEMBER_ACTION);
        TextView movementText = (TextView) itemView.findViewById(ViewIds.MEMBER_MOVEMENT);
        this.reasonText = itemView.findViewById(ViewIds.MEMBER_REASON);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows bound to no member, or to a member with a blank ID, do nothing on tap.
                if (member == null || StringUtilsKt.isBlankText(member.getID(), true)) {
                    return;
                }

                Activity activity = GroupMemberViewHolder.this.activity;

                if (activity == null)
                    return;
                Intent intent;
                boolean hideSettingsRequiringActivityRestart = false;
                // The hide-settings flag is copied from the hosting activity's launch extras into
                // the new intent; when the key is absent it stays false.
                if (activity.getIntent().getExtras().containsKey("HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART")) {
                    hideSettingsRequiringActivityRestart = GroupMemberViewHolder.this.activity.getIntent().getExtras().getBoolean("HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART");
                }
                intent = UserProfileActivity.createIntent(GroupMemberViewHolder.this.activity.getApplicationContext(),
                        userId, memberType, hideSettingsRequiringActivityRestart, GroupMemberViewHolder.this.activity.getEpicSettings());

                if (intent == null)
                    return;

                // When the profile fragment has a conversation builder context, it is attached to
                // the intent as an extra.
                SearchResultFilter contextUser = GroupMemberViewHolder.this.listener.getConversationBuilderContext();
                if (contextUser != null) {
                    intent.putExtra("CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT", contextUser);
                }

                // Request code 537 identifies this launch when the result comes back to the
                // activity.
                GroupMemberViewHolder.this.activity.startActivityForResult(intent, 537);
            }
        });

        // The action listener is attached only once, here, so a holder created while the fragment
        // had no group membership never gets one, even after later binds.
        if (listener != null && listener.hasGroupMembership()) {
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (member != null) {
                        GroupMemberViewHolder.this.listener.updateGroupMember(member);
                    }
                }
            });
        }
    }

    /**
     * hideActionView comes from the adapter's expanded flag. A null member returns at once and
     * leaves the views with whatever a previous bind put there.
     */
    void bind(LoadUserProfile.GroupMemberInformation member, boolean hideActionView) {
        if (member == null) {
            return;
        }
        this.member = member;
        this.userId = member.getID();
        this.memberType = "EMP";

        String name = member.getName();
        // The signed-in user's own row gets the current-user suffix after the name.
        if (this.userId != null && this.userId.equals(this.activity.getEpicSettings().getLoginID())) {
            name += " " + activity.getString(StringIds.CURRENT_USER_SUFFIX);
        }

        this.nameText.setText(name);
        String roleEtc = StringUtilsKt.emptyIfBlank(member.getRole());

        // With the differentiators capability, differentiators are appended to the role after a
        // semicolon; for example, role "Nurse" and differentiators "ICU" give "Nurse; ICU".
        // Without the capability, specialties stand in only when the role is blank.
        if (this.activity.getEpicSettings() != null && this.activity.getEpicSettings().hasCapability(HaikuCapability.UC_CHAT_DIFFERENTIATORS)) {
            if (StringUtilsKt.isBlankText(member.getDifferentiators(), true) == false) {
                if (StringUtilsKt.isBlankText(roleEtc, true) == false) {
                    roleEtc += "; " + member.getDifferentiators();
                } else {
                    roleEtc = member.getDifferentiators();
                }
            }
        } else {
            if (StringUtilsKt.isBlankText(roleEtc, true)) {
                roleEtc = member.getSpecialties();
            }
        }

        roleText.setText(roleEtc);
        // A blank role line is set to GONE, so it takes no space in the row.
        if (StringUtilsKt.isBlankText(roleEtc, true)) {
            roleText.setVisibility(View.GONE);
        } else {
            roleText.setVisibility(View.VISIBLE);
        }

        String reason = null;
        // An inclusion reason is shown only when the fragment's profile note is the General group
        // category; otherwise reason stays null and the reason line is hidden.
        if (listener != null && GroupCategory.General.equals(listener.getProfileNote())) {
            reason = member.makeGroupInclusionReasonForDisplay(this.activity);
        }

        if (StringUtilsKt.isEmptyString(reason)) {
            reasonText.setVisibility(View.GONE);
        } else {
            reasonText.setVisibility(View.VISIBLE);
            reasonText.setText(reason);
        }

        // The tooltip repeats the row's content. It starts with the name as header, then adds
        // availability, auto-forwarding and the role, then either differentiators or specialties
        // under the same capability test used for the role line.
        TooltipStringBuilder builder = new TooltipStringBuilder(rowView.getContext());
        builder.prependHeader(this.member.getName());

        AvailabilityInfo availabilityInfo = AvailabilityUtils.getAvailabilityInfo(member.getID(), this.activity.getEpicSettings());
        AvailabilityUtils.AvailabilityDisplayMode displayMode = AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage;
        Activity av = this.activity;
        // The availability text is computed against the time of binding and is not refreshed until
        // the row is bound again.
        String availabilityStr = AvailabilityUtils.getAvailabilityText(displayMode, availabilityInfo, av, ((HaikuApplication) av.getApplication()).getLocaleSettings(), new Date(), false);
        if (!StringUtilsKt.isEmptyString(availabilityStr)) {
            builder.appendText(availabilityStr);
        }

        // hasAutoForwardDelegates gates both the forwarding text in the tooltip here and the
        // forward icon further down.
        if (AutoForwardingHelper.hasAutoForwardDelegates(this.member.getAutoForwardInfo())) {
            String forwardingStr = AutoForwardingHelper.buildAutoForwardingMessage(((HaikuApplication) this.activity.getApplication()).getLocaleSettings(), this.member.getAutoForwardInfo(), rowView.getContext(), this.activity.getEpicContext().getUserID(), false);
            builder.appendText(forwardingStr);
        }

        if (!StringUtilsKt.isBlankText(this.member.getRole(), true)) {
            builder.appendLabeled(this.activity.getString(StringIds.ROLE_LABEL), this.member.getRole());
        }

        if (this.activity.getEpicSettings() != null && this.activity.getEpicSettings().hasCapability(HaikuCapability.UC_CHAT_DIFFERENTIATORS)) {
            if (!StringUtilsKt.isBlankText(this.member.getDifferentiators(), true)) {
                builder.appendText(this.member.getDifferentiators());
            }
        } else {
            if (!StringUtilsKt.isBlankText(this.member.getSpecialties(), true)) {
                builder.appendLabeled(this.activity.getString(StringIds.SPECIALTIES_LABEL), this.member.getSpecialties());
            }
        }

        AccessibilityUtils.applyTooltip(rowView, builder);

        // A thumbnail returned by the photo cache replaces the initials. When loadThumbnail
        // returns null, the member's initials are shown with the member's color key.
        Bitmap bitmap = photoCache.loadThumbnail("EMP", member.getID(), member.getProviderPhotoInfo());

        if (bitmap != null) {
            initialsView.setImage(bitmap);
        } else {
            initialsView.setInitials(member.getInitials(), member.getColorKey());
        }

        if (member.getIsFavorite()) {
            this.favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            this.favoriteIcon.setVisibility(View.GONE);
        }

        // The action button shows only when the adapter is not expanded, a fragment is present,
        // and the fragment allows editing this user ID.
        if (hideActionView || listener == null || !listener.canEditGroup(userId)) {
            actionView.setVisibility(View.GONE);
        } else {
            actionView.setVisibility(View.VISIBLE);
        }

        if (AutoForwardingHelper.hasAutoForwardDelegates(member.getAutoForwardInfo())) {
            autoForwardIcon.setVisibility(View.VISIBLE);
        } else {
            autoForwardIcon.setVisibility(View.GONE);
        }
        this.initialsView.setLowerLeftBadge(AvailabilityUtils.getAvailabilityBadge(availabilityInfo, new Date(), activity));
        SpannableStringBuilder statusStr = AvailabilityUtils.getAvailabilitySpannable(displayMode, availabilityInfo, av,
                ((HaikuApplication) av.getApplication()).getLocaleSettings(), new Date());
        // A null status spannable hides the status line entirely.
        if (statusStr != null) {
            availabilityText.setText(statusStr, TextView.BufferType.SPANNABLE);
            availabilityText.setVisibility(View.VISIBLE);
        } else {
            availabilityText.setVisibility(View.GONE);
        }
    }
}
