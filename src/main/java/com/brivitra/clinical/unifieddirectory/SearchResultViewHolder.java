/*
 * Binds one directory search result into a list row and routes taps and membership changes on that
 * row. The constructor looks up the child views once, records whether the server is read-only and
 * whether the owning fragment restricts the search, and installs listeners that read the `result`
 * field, so they always act on whatever bind last stored. bind fills the name, subtitle, tooltip,
 * avatar or group badge, availability, favorite and auto-forward markers, and the selected-row
 * highlight. Only opt-in group rows in opt-in mode show a membership toggle or an opt-in button.
 * Membership changes and group removals go back through the adapter and its listener.
 */
package com.brivitra.clinical.unifieddirectory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.clinical.unifieddirectory.services.SearchGroup;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.availability.command.ChatUser;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.view.ListCellInitialsView;
import com.brivitra.haiku.android.profile.AvatarColor;
import com.brivitra.haiku.android.profile.UserProfileActivity;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;

import java.util.Date;

/**
 * ViewHolder for directory search results
 */
class SearchResultViewHolder extends RecyclerView.ViewHolder {

    /**
     * Initializes the ViewHolder
     * @param view the view recycled or inflated for this holder
     * @param host the activity host for click handling and actions
     * @param photoProvider the provider photo manager for this holder
     * @param optInMode whether the search is initializing an Opt in group view
     * @param adapter the recycler adapter intializing this view holder
     * @param owner the fragment that is used to launch the view holder
     */
    SearchResultViewHolder(View view,
                           final HaikuActivity host,
                           ProviderPhotoManager.ManagerHost photoProvider,
                           boolean optInMode,
                           final UnifiedDirectoryAdapter adapter,
                           UnifiedDirectoryFragment owner) {
        super(view);
        this.host = host;
        nameView = view.findViewById(R.id.item_search_name);
        subtitleView = view.findViewById(R.id.item_search_subtitle);
        favoriteIcon = view.findViewById(R.id.item_search_favorite);
        // mutate() gives this row its own copy of the background drawable's state, so the blue
        // tint does not spread to other views that load the same drawable resource.
        favoriteIcon.getBackground().mutate().setColorFilter(host.getResources().getColor(R.color.HaikuBlue), PorterDuff.Mode.SRC_ATOP);
        statusView = view.findViewById(R.id.item_search_status);
        initialsView = view.findViewById(R.id.item_search_initials);
        autoForwardIcon = view.findViewById(R.id.autoForwardImage);
        groupMembersView = view.findViewById(R.id.item_search_current_group_members);
        infoView = view.findViewById(R.id.messages_group_chat_subtitle);
        availabilityView = view.findViewById(R.id.item_search_availability);
        infoView = view.findViewById(R.id.messages_group_chat_subtitle);
        rowView = view.findViewById(R.id.item_search_row);
        membershipToggle = view.findViewById(R.id.item_search_toggle_btn);
        optInButton = view.findViewById(R.id.item_search_opt_in_btn);
        this.owner = owner;
        this.photoProvider = photoProvider;
        this.optInMode = optInMode;
        // Fixed at construction: when the owning fragment searches opt-in groups, a tap adds the
        // result to the owner instead of opening a profile.
        this.restrictedByOwner = owner != null && owner.isSearchOptIn();
        // True only when the connection, its server info and the read-only flag are all present; a
        // missing connection counts as writable.
        this.readOnly = host.getEpicConnection() != null &&
                host.getEpicConnection().getServerInfo() != null &&
                host.getEpicConnection().getServerInfo().isReadOnly();
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a row with no bound result, or with a blank record ID, do nothing.
                if (result != null && !StringUtilsKt.isBlankText(result.getRecordID(), true)) {
                    // A result counts as selected when its key is among the owner's excluded keys;
                    // tapping a selected row is ignored.
                    if (owner != null && owner.isResultSelected(result.getResultKey())) {
                        // Do nothing -- don't let the user return to already selected chat
                    } else if (SearchResultViewHolder.this.restrictedByOwner && owner != null) {
                        owner.addResult(result);
                    } else {
                        // userId and recordIni are the values cached by the latest bind; a null
                        // intent makes the tap do nothing.
                        Intent intent = UserProfileActivity.createIntent(host.getApplicationContext(), userId, recordIni, false, host.getEpicSettings());
                        if (intent != null) {
                            // For a writable opt-in group in opt-in mode, the profile intent is
                            // handed to the adapter's listener as pending instead of being
                            // launched; without a listener it is launched like any other row.
                            if (optInMode && result.isOptInGroup() && !readOnly) {
                                if (adapter.getListener() != null) {
                                    adapter.getListener().setPendingIntent(intent);
                                } else {
                                    host.startActivityForResult(intent, 537);
                                }
                            } else {
                                host.startActivityForResult(intent, 537);
                            }
                        }
                    }
                }
            }
        });
        // The toggle listener is only installed in opt-in mode; outside it, changing the toggle
        // has no effect on the result.
        if (optInMode && membershipToggle != null) {
            membershipToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The early return when the state already matches the result stops the
                    // programmatic setChecked calls (in bind and in the revert below) from being
                    // treated as user changes.
                    if (result == null || result.getUserIsMember() == isChecked) {
                        return;
                    }
                    if (readOnly) {
                        // In read-only mode the switch is put back to the stored membership and a
                        // short toast explains the denial; the result itself is not changed.
                        buttonView.setChecked(result.getUserIsMember());
                        if (host != null) {
                            Toast.makeText(host, host.getResources().getString(R.string.directory_dialog_access_denied_readonly), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The bound result object is changed in place before the adapter is told
                        // about it.
                        result.setUserIsMember(isChecked);
                        adapter.updateResult(result);
                    }
                }
            });
        }
        if (optInButton != null) {
            optInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getListener() != null) {
                        // The holder's adapter position, read at tap time, tells the listener
                        // which group row to remove.
                        adapter.getListener().removeGroupAt(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Binds the view holder with a new search result
     * @param searchResult the provider result of the row
     * @param status Potential status message
     * @param group the matching category of the result
     * @param showOptIn whether the search is a member or non member of a group
     * @param hideGroupMembers indicates if group member privacy is enforced
     */
    void bind(SearchResult searchResult,
              String status,
              SearchGroup group,
              boolean showOptIn,
              boolean hideGroupMembers) {

        // With a null result the row keeps whatever it last showed.
        if (searchResult == null) {
            return;
        }

        // These fields are cached for the click and toggle listeners set up in the constructor.
        result = searchResult;
        userId = searchResult.getUserID();
        recordIni = searchResult.getRecordINI();

        nameView.setText(searchResult.getName());

        UnifiedDirectoryTitleBuilder titleBuilder = new UnifiedDirectoryTitleBuilder(((HaikuApplication) host.getApplication()).getLocaleSettings(), host.getEpicSettings());
        titleBuilder.setLineTwo(searchResult.getRole());
        titleBuilder.setLineThree(searchResult.getProviderSpecialties());
        titleBuilder.setFallbackText(searchResult.getGroupTypeTitle());
        titleBuilder.setPrimaryText(searchResult.getDifferentiators());
        // The relationship to the patient becomes line one only when it is not equal to the row's
        // group; with a null group it is always added.
        if (group == null || !group.equals(searchResult.getRelationshipToPatient())) {
            titleBuilder.setLineOne(searchResult.getRelationshipToPatient());
        }
        String subtitle = titleBuilder.build();

        subtitleView.setText(subtitle);
        // A blank subtitle is hidden with GONE so it takes no space in the row.
        if (StringUtilsKt.isBlankText(subtitle, true)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
        }

        AvailabilityInfo availability = null;
        // Opt-in controls appear only when all of these hold: group ID 0, opt-in mode, and an
        // opt-in group result. showOptIn chooses the button over the toggle, and status is cleared
        // so these rows show no status line.
        if (group != null && group.getGroupID() == 0 && optInMode && result.isOptInGroup()) {
            if (showOptIn) {
                optInButton.setVisibility(View.VISIBLE);
                membershipToggle.setVisibility(View.GONE);
            } else {
                membershipToggle.setVisibility(View.VISIBLE);
                // This setChecked fires the toggle listener, which returns at once because the
                // value already equals the result's membership.
                membershipToggle.setChecked(searchResult.getUserIsMember());
                optInButton.setVisibility(View.GONE);
            }
            status = null;
        } else {
            if (membershipToggle != null) {
                membershipToggle.setVisibility(View.GONE);
            }
            if (optInButton != null) {
                optInButton.setVisibility(View.GONE);
            }
        }
        // Availability is only looked up for "EMP" records; for any other record type it stays
        // null for the badge and text helpers below.
        if ("EMP".equals(searchResult.getRecordINI())) {
            availability = AvailabilityUtils.getAvailabilityInfo(searchResult.getUserID(), host.getEpicSettings());
        }

        // The tooltip combines the name, auto-forward info, description, specialties, role,
        // relationship, availability, chat-off message and differentiators.
        com.brivitra.clinical.unifieddirectory.AvailabilityMessageBuilder builder = new com.brivitra.clinical.unifieddirectory.AvailabilityMessageBuilder(host);
        builder.setDetailMessage(searchResult.getName());
        builder.setAutoForwardInfo(searchResult.getAutoForwardInfo());
        builder.setPrimaryMessage(searchResult.getDescription());
        builder.setContactLine(searchResult.getProviderSpecialties());
        builder.setPhoneLine(searchResult.getRole());
        builder.setLocationLine(searchResult.getRelationshipToPatient());
        builder.setAvailabilityInfo(availability);
        builder.setFooterMessage(searchResult.getChatOffMessage());
        builder.setChatMessage(searchResult.getDifferentiators());
        AccessibilityUtils.setTooltip(rowView, builder.build());

        // "EMP" rows show a photo or initials, and "TGR" rows show a badge; the avatar is not set
        // here for other record types.
        if ("EMP".equals(result.getRecordINI())) {
            // Load thumbnail photo
            Bitmap thumb = photoProvider.loadThumbnail("EMP",
                    userId,
                    searchResult.getProviderPhotoInfo());
            // When no thumbnail comes back, initials are drawn using the color key. A later photo
            // download broadcast makes the fragment ask the data source to refresh the matching
            // row, which binds it again.
            if (thumb == null) {
                String colorKey = colorKeyOf(searchResult);
                initialsView.setInitials(
                        searchResult.getInitials(),
                        colorKey);
            } else {
                initialsView.setImage(thumb);
            }
        } else if ("TGR".equals(result.getRecordINI())) {
            String colorKey = colorKeyOf(searchResult);
            // The color key picks an avatar palette entry, and that entry's initials background
            // color resource becomes the badge color.
            AvatarColor avatarColor = AvatarColor.getUserKeyColor(colorKey);
            int initialsColor = host.getResources().getColor(avatarColor.getInitialsBackgroundColor());
            initialsView.setBadge(initialsColor, searchResult.getGroupIconIdentifier());
        }

        if (searchResult.getIsFavorite()) {
            favoriteIcon.setVisibility(View.VISIBLE);
        } else {
            favoriteIcon.setVisibility(View.GONE);
        }

        // A null status hides the line and clears its text, so a recycled row does not keep an
        // earlier status.
        if (status != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(status);
        } else {
            statusView.setVisibility(View.GONE);
            statusView.setText("");
        }

        if (AutoForwardingHelper.hasAutoForwardDelegates(searchResult.getAutoForwardInfo())) {
            autoForwardIcon.setVisibility(View.VISIBLE);
        } else {
            autoForwardIcon.setVisibility(View.GONE);
        }

        // The badge is computed against the current time at bind, so it reflects availability as
        // of the last bind.
        initialsView.setLowerLeftBadge(AvailabilityUtils.getAvailabilityBadge(availability, new Date(), host));

        SpannableStringBuilder availabilityTime = AvailabilityUtils.getAvailabilitySpannable(AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage, availability, host, ((HaikuApplication)host.getApplication()).getLocaleSettings(), new Date());
        // A null spannable, for example when no availability was looked up, hides the availability
        // line.
        if (availabilityTime != null) {
            availabilityView.setText(availabilityTime, TextView.BufferType.SPANNABLE);
            availabilityView.setVisibility(View.VISIBLE);
        } else {
            availabilityView.setVisibility(View.GONE);
        }
        // The current user key is "EMP;" followed by the login ID. Group members are only shown
        // for "TGR" rows when the high-priority capability is present and member privacy is not
        // enforced.
        String currentUser = "EMP;" + host.getEpicSettings().getLoginID();
        if (host.getEpicSettings().hasCapability(HaikuCapability.SECURE_CHAT_HIGH_PRIORITY_MESSAGES) &&
                "TGR".equals(searchResult.getRecordINI()) && !hideGroupMembers) {
            ChatUser.updateEmptyGroupTextView(host, currentUser, searchResult.getCurrentGroupMembers(), groupMembersView);
        } else {
            groupMembersView.setVisibility(View.GONE);
        }
        // For a selected row the subtitle is replaced by the owner's warning text, or else by a
        // per-type capability string, and the row is highlighted light blue. Other rows are set
        // back to white, which matters because holders are reused.
        if (owner != null && owner.isResultSelected(searchResult.getResultKey())) {
            if (owner.getWarningText() != null) {
                subtitleView.setText(owner.getWarningText());
            } else if ("TGR".equals(searchResult.getRecordINI())){
                subtitleView.setText(owner.getResources().getString(R.string.directory_search_group_task_capability));
            } else if ("EMP".equals(searchResult.getRecordINI())) {
                subtitleView.setText(owner.getResources().getString(R.string.directory_search_provider_chat_capability));
            }
            subtitleView.setVisibility(View.VISIBLE);
            rowView.setBackgroundColor(rowView.getResources().getColor(R.color.HaikuLightBlue));
        } else {
            rowView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Override point for the avatar color key; by default it returns the result's own color key.
     */
    protected String colorKeyOf(SearchResult searchResult) {
        return searchResult.getColorKey();
    }

    /////////////////////////////////////////////////////////////////////////
    //region Properties
    private String userId;
    /**
     * Cached by bind for the profile intent built in the row click listener.
     */
    private String recordIni;
    /**
     * The last bound result, shared with all listeners; null until the first bind.
     */
    protected SearchResult result;
    protected TextView nameView;
    protected TextView subtitleView;
    protected ImageView favoriteIcon;
    protected TextView statusView;
    protected ListCellInitialsView initialsView;
    protected ImageView autoForwardIcon;
    private TextView groupMembersView;
    protected TextView infoView;
    protected TextView availabilityView;
    protected HaikuActivity host;
    private ProviderPhotoManager.ManagerHost photoProvider;
    /**
     * Fixed at construction; both the click routing and the toggle listener depend on it.
     */
    private boolean optInMode;
    protected UnifiedDirectoryFragment owner;
    private boolean restrictedByOwner;
    protected View rowView;
    private CompoundButton membershipToggle;
    private View optInButton;
    /**
     * Read once in the constructor; a later change to the server's read-only state is not picked
     * up by this holder.
     */
    private boolean readOnly;
    //endregion
}
