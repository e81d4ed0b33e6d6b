/*
 * Shows one directory profile, chosen by the RecordID and RecordINI arguments. It loads the
 * profile with a LoadUserProfile command and binds the reply into header, note, contact, office,
 * group-member and settings views. onCreate builds or restores the UserProfile model from the
 * arguments and saved state, and onCreateView looks views up into fields. onStart then either
 * rebinds the cached model through bindAll or reloads it, and registers availability and photo
 * listeners that onStop releases. Command replies, availability updates, photo broadcasts and
 * dialog callbacks change profileModel and then re-run the matching bind step. One fragment serves
 * the signed-in user's own profile, other users, groups with editable membership, and a
 * conversation-builder mode that returns a picked participant to the caller.
 */
package com.brivitra.haiku.android.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.android.EpicActivity;
import com.brivitra.communication.Command;
import com.brivitra.communication.CommandListener;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.CommandOwner;
import com.brivitra.communication.CommandState;
import com.brivitra.communication.EpicSettings;
import com.brivitra.core.DepartmentRecord;
import com.brivitra.core.Record;
import com.brivitra.haiku.android.ColorRes;
import com.brivitra.haiku.android.ColorResources;
import com.brivitra.haiku.android.DrawableResources;
import com.brivitra.haiku.android.HaikuActivity;
import com.brivitra.haiku.android.LayoutIds;
import com.brivitra.haiku.android.StringIds;
import com.brivitra.haiku.android.ViewIds;
import com.brivitra.haiku.android.authentication.AuthenticationDialogs;
import com.brivitra.haiku.android.authentication.multifactor.SetChallengeValueActivity;
import com.brivitra.haiku.android.availability.AvailabilityNotifier;
import com.brivitra.haiku.android.availability.AvailabilityUpdateCallback;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.department.DepartmentHostFragment;
import com.brivitra.haiku.android.department.DepartmentSelectionListener;
import com.brivitra.haiku.android.infrastructure.AllergyLocalizer;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.command.SetDepartment;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.integrations.command.GenerateIntegrationLink;
import com.brivitra.haiku.android.notifications.preferences.NotificationPreferencesActivity;
import com.brivitra.haiku.android.profile.autoforwarding.AutoForwardingHelper;
import com.brivitra.haiku.android.profile.command.ChangeGroupMembership;
import com.brivitra.haiku.android.profile.command.GroupCategory;
import com.brivitra.haiku.android.profile.command.LoadUserProfile;
import com.brivitra.haiku.android.profile.command.MemberType;
import com.brivitra.haiku.android.profile.command.PersonalNoteDialog;
import com.brivitra.haiku.android.profile.command.SearchResult;
import com.brivitra.haiku.android.profile.command.UpdateFavoriteUsers;
import com.brivitra.haiku.android.profile.command.UpdatePersonalNote;
import com.brivitra.haiku.android.profile.settings.chatsettings.ChatSettingsActivity;
import com.brivitra.haiku.android.profile.settings.schedulesettings.ScheduleSettingsActivity;
import com.brivitra.haiku.android.profile.settings.schedulesettings.ScheduleSetting;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoInfo;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoLoaderService;
import com.brivitra.haiku.android.providerphotos.ProviderPhotoManager;
import com.brivitra.haiku.android.settings.ThemePickerFragment;
import com.brivitra.haiku.android.supervisingprovider.DepartmentSupervisingProviderInfo;
import com.brivitra.haiku.android.supervisingprovider.SupervisingProviderSelectionFragment;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.IntentReceiverBase;
import com.brivitra.haiku.android.util.IntentReceiver;
import com.brivitra.haiku.android.util.RelativeDates;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuMenuAction;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.login.multifactor.ecf.AuthFactor;
import com.brivitra.util.Accessibility;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import design.branding.themes.ColorCompat;
import design.branding.themes.Decoration;
import design.branding.themes.Theme;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// user profile fragment
public class UserProfileFragment
        extends HaikuFragment
        implements PersonalNoteDialog.PersonalNoteListener,
        AvatarFragment.AvatarHost,
        ProviderPhotoManager.ManagerHost,
        ThemePickerFragment.Listener,
        AvailabilityUpdateCallback,
        DepartmentSelectionListener,
        SupervisingProviderSelectionFragment.Callbacks,
        AuthenticationDialogs.AuthenticationCallback {

    /**
     * True only when a host activity and its settings both exist and the SecureChat security point
     * is exactly Enabled. Any other accessibility value, or a detached fragment, counts as off.
     * secureChatVisibility uses this as one of its gates.
     */
    private boolean isSecureChatEnabled() {
        return getHaikuActivity() != null &&
                getHaikuActivity().getEpicSettings() != null &&
                getHaikuActivity().getEpicSettings().getAccessibility(HaikuSecurityPoint.SecureChat) == Accessibility.Enabled;
    }

    /**
     * Model for the shown record. onCreate creates it from the arguments or restores it from saved
     * state, onUserProfileLoaded fills it, and the bind methods read it, so it must be non-null
     * before any bind step runs.
     */
    private UserProfile profileModel;
    private LinearLayout profileSectionContainer;
    private View detailsView;
    private TextView detailsTitle;
    private View contactsSection;
    private View nameSection;
    private View otherContactsSection;
    private View officesHeader;
    private View officesSection;
    private View headerView;
    private ImageView photoExpandIcon;
    private RecyclerView groupsRecycler;
    private RecyclerView favoriteUsersRecycler;
    private TextView groupCountLabel;
    private TextView noMembersLabel;
    private TextView departmentLabel;
    private TextView supervisorLabel;
    private View groupsDivider;
    /**
     * Despite its name, setupGroupEditing points this at the group edit button; showAllNotes hides
     * it once editing starts.
     */
    private ImageView secureChatIcon;
    private TextView availabilityText;
    private View selectedThemeView;
    /**
     * Read from the HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART argument. When true, bindMenuAll
     * leaves out the department and theme rows.
     */
    private boolean hideRestartSettings;
    private RelativeLayout otherContactsContainer;
    /**
     * Child fragment that handles photo changes on the own profile. It is created only when
     * isOwnProfile is true, and it is added to the child fragment manager only when
     * AvatarFragment.canUsePhotos allows it.
     */
    private AvatarFragment myProfileManager;
    private ImageView favoriteButton;
    private AvailabilityNotifier availabilityManager;
    private TextView nameText;
    private ProviderPhotoManager providerPhotoLoader;
    private TextView differentiatorsText;
    /**
     * Created anew in each onStart by registerPhotoReceiver and unregistered in onStop, so each
     * start/stop pair owns exactly one registration.
     */
    private BroadcastReceiver photoUpdateReceiver;
    private TextView specialtiesText;
    private IntentReceiver broadcastRegistrar;
    private UserInitialsView photoView;
    /**
     * Single slot for the callback of the authentication dialog now showing. onResult, onFailure
     * and onCancel each forward to it once and then clear it.
     */
    private AuthenticationDialogs.AuthenticationCallback pendingDialogCallback;
    private RelativeLayout summaryContainer;
    /**
     * Group edit mode flag. showAllNotes sets it, onSaveInstanceState keeps it across recreation,
     * and onStop checks it to push membership changes.
     */
    private boolean isEditingGroup;
    private TextView statusText;
    /**
     * Keeps saveGroupMembership from sending a second ChangeGroupMembership request while one is
     * still running; the command's finish callback clears it.
     */
    private boolean groupSaveInProgress;
    private TextView statusTimeText;
    /**
     * Filter taken from the CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT argument. Non-null means
     * the profile was opened to pick a conversation participant. That turns off photo and group
     * editing and makes the chat action return this profile instead of opening a link.
     */
    private SearchResultFilter _conversationBuilderContext;
    private LinearLayout settingsContainer;
    /**
     * Department picked in the department picker, kept together with the matching SetDepartment
     * reply below. Both stay until finishWithDepartment sends them back or a cancel clears them.
     * Both are saved in instance state, so a recreation between the department picker and the
     * provider dialog does not lose them.
     */
    private DepartmentRecord departmentBeingSet;
    private LinearLayout contactItemsContainer;
    private SetDepartment.Response departmentSetResponse;
    private LinearLayout officesContainer;
    private LinearLayout otherContactsList;
    private LinearLayout chatActionsContainer;
    private LinearLayout membershipContainer;
    private TextView titleLabel;
    private TextView errorText;
    private TextView emptyStateText;
    private TextView autoForwardText;
    private RelativeLayout headerCard;
    private View settingsSection;
    /**
     * Both default to empty strings, so checks such as recordIni.equals never meet null. The real
     * values come from the RecordID and RecordINI arguments in onCreate.
     */
    private String recordId = "";
    private String recordIni = "";
    /**
     * Set in onCreate when the record is an EMP whose ID equals the signed-in user's ID.
     * onCreateView and the bind methods branch on it, so it must be settled before the view is
     * built.
     */
    private boolean isOwnProfile = false;
    /**
     * True when the server reports read-only mode, and also when there is no connection at all. It
     * hides note editing, group editing, the photo edit badge and the settings rows that change
     * data.
     */
    private boolean isReadOnlyFlag = false;
    /**
     * Becomes true once a profile reply has been bound; onStart then rebinds the cached model
     * instead of reloading it. The chat settings rows reset it, so coming back from those screens
     * forces a fresh load.
     */
    private boolean firstLoadFinished = false;

    /**
     * Request code given to the personal note dialog through setTargetFragment.
     */
    private static final int EDIT_NOTE_DIALOG_FRAGMENT_REQUEST_CODE = 0;

    @Override
    public void setPhoto (Bitmap bitmap) {
        // Avatar host callback: the new bitmap becomes a round avatar drawn as the photo view's
        // background.
        photoView.setBackground (ContactHelper.createRoundAvatar (getHaikuActivity (), bitmap, true));
    }

    @Override
    public void showLoading () {
        // Avatar host callbacks: a photo change in progress shows and hides the spinner on the
        // photo view.
        photoView.showProgress ();
    }

    @Override
    public void hideLoading () {
        photoView.hideProgress ();
    }

    /**
     * Decides whether the note needs the expand icon. A blank note, or a text view with no layout
     * yet, counts as not cut off. Otherwise the note is treated as cut off when the laid-out text
     * no longer equals the model's note string.
     */
    private boolean isSummaryEllipsized () {
        if (StringUtilsKt.isBlankText (profileModel.getPersonalNote (), true)) {
            return false;
        }
        Layout layout = statusText.getLayout ();
        if (layout == null ||
                layout.getText ().toString ().equals (profileModel.getPersonalNote ())) {

            return false;
        } else {
            return true;
        }
    }

    private boolean isConversationBuilderMode () {
        // Conversation-builder mode depends only on whether the filter argument was supplied.
        return _conversationBuilderContext != null;
    }

    public SearchResultFilter getConversationBuilderContext () {
        return _conversationBuilderContext;
    }

    /**
     * Static check that needs no fragment. It requires settings and server info, a server version
     * of at least 8.4, and a UnifiedDirectory point that is anything other than Unavailable.
     */
    public static boolean isUnifiedDirectoryAvailable (EpicSettings settings) {
        return settings != null &&
                settings.getServerInfo () != null &&
                settings.getServerInfo ().versionIsAtLeast ("8.4") &&
                settings.getAccessibility (HaikuSecurityPoint.UnifiedDirectory) != Accessibility.Unavailable;
    }

    /**
     * True when the photo cannot be changed: there are no settings, ProfilePhoto is not Enabled,
     * the server is read-only, or the device reports fewer than one camera. bindPhotoView uses it
     * both to ignore photo taps and to hide the edit badge.
     */
    private boolean cannotChangePhoto() {
        return getEpicSettings () == null ||
                getEpicSettings().getAccessibility (HaikuSecurityPoint.ProfilePhoto) !=
                        Accessibility.Enabled ||
                getEpicSettings().getServerInfo().isReadOnly() ||
                Camera.getNumberOfCameras() < 1;
    }

    /**
     * Sends the LoadUserProfile command for the current record ID and type. The reply arrives
     * later in onUserProfileLoaded, the handler tagged with the same command name. onStart calls
     * this when no load has finished yet, and onRefresh calls it on every refresh.
     */
    private void loadProfile () {
        LoadUserProfile.Request request = new LoadUserProfile.Request ();
        request.setRecordID (recordId);
        request.setRecordINI (recordIni);

        Command <LoadUserProfile.Request, LoadUserProfile.Response> command = new Command<> (
                getEpicConnection (),
                "Epic.Mobile.UnifiedDirectory.LoadUserProfile",
                request,
                LoadUserProfile.Response.class);
        command.beginExecuteWithEvents (this);
    }

    // builds a contact row for the given address lines
    private View buildAddressView (ArrayList<String> address) {
        // Blank lines are dropped and each kept line is followed by a newline, and trim then
        // removes the last one. Example: ["1 Main St", "  ", "Suite 4"] gives "1 Main St\nSuite
        // 4". An address made only of blank lines ends as an empty string, and buildContactRow
        // then returns null.
        String addressInfo = "";
        for (String addressLine : address) {
            if (!StringUtilsKt.isBlankText (addressLine, true)) {
                addressInfo = addressInfo + addressLine + "\n";
            }
        }
        addressInfo = addressInfo.trim ();

        int icon = DrawableResources.ic_address;
        // The joined text feeds both the map intent and the row subtitle. The row has an empty
        // title, is marked valid and passes -1 as its contact type.
        Intent destIntent = ContactHelper.createMapIntent (addressInfo);
        return buildContactRow (
                "",
                addressInfo,
                icon,
                true,
                destIntent,
                -1,
                "",
                getHaikuActivity ());
    }

    // builds the settings row for the user's secure chat settings
    private View buildSecureChatRow () {
        // Returns null when the fragment is detached, settings are missing, or no chat setting is
        // available to summarise (neither availability nor auto forwarding). bindMenuAll then
        // leaves the row out.
        if (getActivity () == null) return null;
        if (getEpicSettings () == null) return null;
        String secureChatAvailability = buildChatSettingsSummary ();
        if (secureChatAvailability == null) return null;
        View row = LayoutInflater.from (getContext ()).inflate (LayoutIds.settings_row, null);

        // Gives the inflated row the theme's touch-feedback background.
        setSelectableBackground (row);

        TextView title = row.findViewById (ViewIds.settings_row_title);
        title.setText (StringIds.secure_chat_settings);

        TextView availability = row.findViewById (ViewIds.settings_row_subtitle);
        availability.setText (secureChatAvailability);

        Drawable icon = getContext ().getResources ().getDrawable (DrawableResources.ic_chat_settings);
        ColorCompat.tintDrawable (icon,
                        getContext(),
                        ColorRes.primary_color);

        ImageView iconView = row.findViewById (ViewIds.settings_row_icon);
        iconView.setImageDrawable (icon);

        row.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                //open chat settings activity.
                Intent intent = ChatSettingsActivity.createIntent (getContext (),
                        false,
                        false);
                startActivity (intent);
                // Clearing the flag makes the next onStart reload the profile, so changes made on
                // the chat settings screen show up on return.
                firstLoadFinished = false;
            }
        });

        return row;
    }

    /**
     * Row for changing another user's secure chat settings, added by bindSettingsForOthers. It
     * returns null when the fragment is detached or settings are missing.
     */
    private View buildSecureChatSettingsRow () {
        if (getActivity () == null) return null;
        if (getEpicSettings () == null) return null;

        View row = LayoutInflater.from (getContext ()).inflate (LayoutIds.settings_row, null);

        setSelectableBackground (row);

        TextView title = row.findViewById (ViewIds.settings_row_title);
        title.setText (StringIds.secure_chat_settings);

        TextView text = row.findViewById (ViewIds.settings_row_subtitle);
        text.setText (StringIds.chat_settings_for_others);

        Drawable icon = getContext ().getResources ().getDrawable (DrawableResources.ic_chat_settings_for_others);
        ColorCompat.tintDrawable (icon,
                getContext(),
                ColorRes.primary_color);
        ImageView iconView = row.findViewById (ViewIds.settings_row_icon);
        iconView.setImageDrawable (icon);

        row.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                //open chat settings activity.
                Intent intent = null;
                // The target activity is looked up by class name at tap time. If that class is not
                // in the app, the tap throws UnsupportedOperationException instead of starting
                // anything.
                try {
                    intent = new Intent (
                            getContext (),
                            Class.forName ("com.brivitra.clinical.securechat.settingsforothers.ChatSettingsForOthersActivity"));
                } catch (ClassNotFoundException e) {
                    throw new UnsupportedOperationException ("Could not load Secure Chat module");
                }
                intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle ();
                // The viewed user is packed under the USERS extra as a one-element list of
                // SearchResult. It copies the model's name, initials, colour key, differentiators,
                // availability and auto-forward data, plus this fragment's record ID and type.
                ArrayList<SearchResult> arrayList = new ArrayList<> ();
                SearchResult result = new SearchResult ();
                result.setAutoForwardInfo (profileModel.getAutoForwardInfo ());
                result.setAvailabilityInfo (profileModel.getAvailabilityInfo (getEpicSettings ()));
                result.setInitials (profileModel.getInitials ());
                result.setColorKey (profileModel.getColorKey ());
                result.setName (profileModel.getName ());
                result.setDifferentiators (profileModel.getDifferentiators ());
                result.setRecordINI (recordIni);
                result.setRecordID (recordId);
                arrayList.add (result);
                bundle.putSerializable ("USERS", arrayList);
                intent.putExtras (bundle);
                startActivity (intent);
                firstLoadFinished = false;
            }
        });

        return row;
    }

    /**
     * Turns a user picked in the member search into a group member marked as a member, with
     * OptedIn among its inclusion reasons. A null reason list is first replaced by an empty one,
     * and addIfAbsent keeps OptedIn from being listed twice.
     */
    private static LoadUserProfile.GroupMemberInformation toGroupMemberInformation (SearchResult result) {
        LoadUserProfile.GroupMemberInformation member = new LoadUserProfile.GroupMemberInformation ();
        member.setID (result.getUserID ());
        member.setColorKey (result.getColorKey ());
        member.setName (result.getName ());
        member.setInitials (result.getInitials ());
        member.setIsFavorite (result.getIsFavorite ());
        member.setSpecialties (result.getProviderSpecialties ());
        member.setDifferentiators (result.getDifferentiators ());
        member.setRole (result.getRole ());
        member.setAutoForwardInfo (result.getAutoForwardInfo ());
        member.setProviderPhotoInfo (result.getProviderPhotoInfo ());
        member.setAvailabilityInfo (result.getAvailabilityInfo ());
        member.setUserIsMember (true);
        if (member.getGroupInclusionReasons () == null) {
            member.setGroupInclusionReasons (new ArrayList<> ());
        }
        addIfAbsent (member.getGroupInclusionReasons (), MemberType.OptedIn);
        return member;
    }

    /**
     * Inflates one office card with the practice name, or a default label when it is blank. A
     * primary label appears only on the primary office. Then come an address row and one row per
     * contact item; rows that buildContactRow rejects as null are not added.
     */
    private View buildOfficeView (LoadUserProfile.Office office) {
        // parent view
        View view = LayoutInflater.from (getContext ()).inflate (
                LayoutIds.office_item, null);

        // practice's name view
        TextView officeName = (TextView) view.findViewById (ViewIds.office_name);

        // primary or not? view
        TextView isPrimary = (TextView) view.findViewById (ViewIds.office_primary_label);

        // container for address and contact option
        LinearLayout contactItemsContainer = (LinearLayout) view.findViewById (ViewIds.office_items);
        if (!StringUtilsKt.isBlankText (office.getPracticeName (), true)) {
            officeName.setText (office.getPracticeName ());
        } else {
            officeName.setText (StringIds.default_office_name);
        }
        officeName.setTextColor (ColorCompat.getColorFromAttr (getContext(), ColorRes.primary_color));

        // The primary label is only ever made visible here; other offices keep the visibility the
        // layout gives it.
        if (office.getIsPrimary ()) {
            isPrimary.setVisibility (View.VISIBLE);
        }

        // address
        if (office.getAddress () != null ) {
            View addressView = buildAddressView (office.getAddress ());
            if (addressView != null) {
                contactItemsContainer.addView (addressView);
            }
        }

        // contact item
        if (office.getContactItems () != null) {
            // Each contact item becomes an intent, a label/value pair and a type icon; its
            // validity, type and link go into the row's click handler.
            for ( LoadUserProfile.ContactItem item : office.getContactItems () ) {
                Intent itemDest = ContactHelper.createContactIntent (getContext (), item);
                String subtitle = item.getValue ();
                String title = item.getLabel ();
                int iconType = ContactHelper.getTypeIconRes (item.getContactType ());

                View rowView = buildContactRow (
                        title,
                        subtitle,
                        iconType,
                        item.getIsValid (),
                        itemDest,
                        item.getContactType (),
                        item.getLink (),
                        getHaikuActivity ());
                if (rowView != null) {
                    contactItemsContainer.addView (rowView);
                }
            }
        }
        return view;
    }

    /**
     * A null office is skipped. Adding any office also makes the offices header visible.
     */
    private void addOfficeSection (LoadUserProfile.Office office) {
        if (office == null) {
            return;
        }
        // Header and section are shown each time an office is added. If every office passed in is
        // null, they keep whatever visibility they had before.
        officesHeader.setVisibility (View.VISIBLE);
        View view = buildOfficeView (office);
        officesContainer.addView (view);
        officesSection.setVisibility (View.VISIBLE);
    }

    private void showLoadingTitle () {
        // The own profile uses the fixed my_profile title instead of the user's name.
        titleLabel.setText (getResources ().getString (StringIds.my_profile));
    }

    // builds a settings row for the requested menu action
    private View buildMenuRow (
            HaikuMenuAction action,
            String title,
            String status,
            int drawableResId) {

        // Returns null when there is no host activity. Otherwise it builds a row with title,
        // status and icon, and its click handler picks behaviour by action: theme picker, PIN
        // change after authentication, department picker, supervising provider picker or IP
        // sign-in. Any other action does nothing on tap.
        HaikuActivity activity = getHaikuActivity ();
        if (activity == null) {
            return null;
        }

        View row = ContactHelper.createContactView (activity, status, title, drawableResId);
        row.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                if (action == HaikuMenuAction.SelectTheme) {
                    // The picker is told whether decorations can be changed; its outcome comes
                    // back through onSettingsChanged.
                    ThemePickerFragment.show (
                            UserProfileFragment.this,
                            Decoration.canChangeDecorations ());
                } else if (action == HaikuMenuAction.ChangePin) {
                    // A PIN change first needs a passed authentication dialog, opened with request
                    // code 8002. Only onResult goes on to the PIN entry screen; failure and cancel
                    // do nothing.
                    showAuthenticationDialog (
                            8002,
                            getResources ().getString (StringIds.change_pin_prompt),
                            new AuthenticationDialogs.AuthenticationCallback () {
                                @Override
                                public void onFailure () {

                                }

                                @Override
                                public void onCancel () {

                                }

                                @Override
                                public void onResult (Object result) {
                                    Intent intent = SetChallengeValueActivity.createIntent (
                                            getContext (),
                                            AuthFactor.PIN,
                                            true);
                                    getHaikuActivity ().startActivity (intent);
                                }
                            });
                } else if (action == HaikuMenuAction.ChangeDepartment) {
                    // Department and supervising provider changes are refused with a short toast
                    // while a sync is running.
                    if (getHaikuApplication ().getSyncManager ().isSyncing ()) {
                        Toast.makeText (
                                getContext (),
                                StringIds.department_change_unavailable,
                                Toast.LENGTH_SHORT).show ();
                        return;
                    }
                    DepartmentHostFragment.showFromFragment (
                            UserProfileFragment.this,
                            false,
                            false,
                            getString (StringIds.select_department));
                } else if (action == HaikuMenuAction.ChangeVaccinationSupervisingProvider) {
                    if (getHaikuApplication ().getSyncManager ().isSyncing ()) {
                        Toast.makeText (
                                getContext (),
                                StringIds.supervising_provider_change_unavailable,
                                Toast.LENGTH_SHORT).show ();
                        return;
                    }
                    // The provider picker is seeded with the recent supervising providers held in
                    // the shared DepartmentSupervisingProviderInfo settings object.
                    Record [] recs = getEpicConnection ().getEpicSettings ()
                            .sharedObject (DepartmentSupervisingProviderInfo.class)
                            .getRecentSupervisingProviders ();
                    SupervisingProviderSelectionFragment.showForFragment (
                            UserProfileFragment.this,
                            recs,
                            false,
                            true);
                } else if (action == HaikuMenuAction.IPSignIn) {
                    openIpSignIn ();
                }
            }
        });
        return row;
    }

    /**
     * Starts the IP sign-in screen by class name. If that class is absent, the
     * ClassNotFoundException is swallowed and the tap does nothing.
     */
    private void openIpSignIn () {
        Intent intent = null;
        try {
            intent = new Intent (
                    getContext (),
                    Class.forName ("com.brivitra.clinical.ipsigninorout.IPSignInOrOutActivity"));
            startActivity (intent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    /**
     * Hands the new department back to the calling activity with RESULT_FIRST_USER and finishes
     * it. The extras carry the department record plus the settings map, barcode settings and
     * recent supervising providers from the stored SetDepartment reply, so departmentSetResponse
     * must be set before this runs.
     */
    private void finishWithDepartment () {
        Intent data = new Intent ();
        data.putExtra ("NEW_DEPARTMENT_RECORD", departmentBeingSet);
        data.putExtra ("NEW_SETTINGS_MAP", departmentSetResponse.getResult ());
        data.putExtra ("BARCODE_SETTINGS", departmentSetResponse.getBarcodeSettings ());
        data.putExtra (
                "RECENT_SUP_PROVIDERS",
                departmentSetResponse.getRecentSupProviders ());
        Activity activity = getHaikuActivity ();
        activity.setResult (Activity.RESULT_FIRST_USER, data);
        activity.finish ();
    }

    // builds a settings row that opens the given activity
    private View buildNavigationRow (
            String title,
            String subtitle,
            int iconResource,
            final Class intentClass) {

        // Returns null when there is no host activity or no settings; the push notification caller
        // skips a null row.
        if (getHaikuActivity () == null) {
            return null;
        }

        if (getEpicSettings () == null) {
            return null;
        }

        View row = ContactHelper.createContactView (getHaikuActivity (), subtitle, title, iconResource);
        row.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                Intent intent = new Intent (
                        getContext (),
                        intentClass
                );
                // SINGLE_TOP reuses the target activity when it is already on top of the task
                // instead of stacking a second copy.
                intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity (intent);
            }
        });
        return row;
    }

    private void refreshAdapters () {
        // Both member lists re-read their data after a photo, availability or membership change.
        groupsRecycler.getAdapter ().notifyDataSetChanged ();
        favoriteUsersRecycler.getAdapter ().notifyDataSetChanged ();
    }

    @Override
    public void onCaptureFinished () {
        // refresh photo
        if ("EMP".equals (recordIni)) {
            providerPhotoLoader.invalidateThumbnail (
                    recordIni,
                    recordId,
                    getEpicSettings ());
        }
    }

    private void showPhoneNumberPicker () {
        // The number picker gets a copy of the model's contact items.
        ContactsDialogFragment f = ContactsDialogFragment.newInstance (profileModel.getContactItemsCopy ());
        f.show (getActivity ().getSupportFragmentManager (), "PhoneNumberPickerDialog");
    }

    @Override
    public void onSettingsChanged () {
        // Reached after the theme picker changes a setting. The picker is hidden, and the host
        // activity finishes with result code 2 and no data.
        ThemePickerFragment.hide (UserProfileFragment.this);
        getHaikuActivity().setResult (
                2,
                null);
        getHaikuActivity().finish ();
    }

    /**
     * Toggles the note between 4 lines and unlimited. Each instance keeps its own expanded flag.
     * bindPersonalHeader shares one instance between the holder and the icon, so they track
     * expansion together.
     */
    private class ExpandNoteClickListener implements View.OnClickListener {
        /**
         * Starts collapsed, matching the 4-line limit that bindNote applies.
         */
        private boolean isExpanded = false;
        public void onClick (View v) {
            // Collapsed means 4 lines and the expand-more icon. Expanded lifts the limit to
            // Integer.MAX_VALUE and shows the expand-less icon. Each tap flips the flag.
            if (isExpanded) {
                statusText.setMaxLines (4);
                photoExpandIcon.setImageDrawable (
                        getResources ().getDrawable (DrawableResources.ic_expand_more));
                isExpanded = false;
            } else {
                statusText.setMaxLines (Integer.MAX_VALUE);
                photoExpandIcon.setImageDrawable (
                        getResources ().getDrawable (DrawableResources.ic_expand_less));
                photoExpandIcon.setImageDrawable (
                        getResources ().getDrawable (DrawableResources.ic_expand_less));
                isExpanded = true;
            }
        }
    }

    @Override
    public void onProvidersSaved (boolean saved) {
        // Supervising provider dialog closed. A save completes the department change through
        // finishWithDepartment; otherwise the host activity finishes with no department result.
        if (saved) {
            finishWithDepartment ();
        } else {
            getHaikuActivity().finish ();
        }
    }

    private void applyAvailability (AvailabilityInfo info) {
        // Availability is drawn twice, as a badge on the photo and as a status line with end time
        // and message, both computed against the current time. A null view is skipped, and a null
        // status builder clears the text.
        Drawable availabilityDrawable = AvailabilityUtils.getBadgeDrawable (
                info,
                new Date (),
                getContext ());
        if (photoView != null) {
            photoView.setLowerLeftBadge(availabilityDrawable);
        }
        if (availabilityText != null) {
            SpannableStringBuilder builder = AvailabilityUtils.buildStatusText (
                    AvailabilityUtils.AvailabilityDisplayMode.StatusAndEndTimeAndMessage,
                    info,
                    getContext (),
                    getHaikuApplication ().getLocaleSettings (),
                    new Date ());
            if (builder != null) {
                availabilityText.setText (builder, TextView.BufferType.SPANNABLE);
            } else {
                availabilityText.setText ("");
            }
        }
    }

    private void setResultAndFinish (Intent data) {
        // Finishes the host activity with RESULT_OK and the given data.
        Activity activity = getActivity ();
        activity.setResult (Activity.RESULT_OK, data);
        activity.finish ();
    }

    private void onPhotoBroadcast (Intent intent) {
        if (intent == null) {
            return;
        }

        // Only the photo loader's loaded action is handled. Missing ini or ID extras become empty
        // strings so the comparison cannot throw, and a match with this record reloads the header
        // photo through loadThumbnail. For a TGR record both member lists are refreshed as well,
        // whichever record the broadcast named.
        if (ProviderPhotoLoaderService.loadedAction.equals (intent.getAction ())) {
            String ini = intent.getStringExtra ("ini");
            String id = intent.getStringExtra (ProviderPhotoLoaderService.extraIdKey);
            if (ini == null) {
                ini = "";
            }
            if (id == null) {
                id = "";
            }

            if (id.equals (recordId) && ini.equals (recordIni)) {
                photoView.setImage (loadThumbnail (ini, id, null));
            }
            if ("TGR".equals (recordIni)) {
                refreshAdapters ();
            }
        }
    }

    private void updateAutoForwardText () {
        // The message is built from locale settings, the model's auto-forward info and the
        // signed-in user's ID. A blank result clears and hides the label, anything else shows it.
        // The accessible text is set in both cases.
        String autoForwardString = AutoForwardingHelper.buildAutoForwardingMessage (
                getHaikuApplication ().getLocaleSettings (),
                profileModel.getAutoForwardInfo (),
                getContext (),
                getEpicSettings ().getUserID (),
                false);

        if (!StringUtilsKt.isBlankText (autoForwardString, true)) {
            autoForwardText.setVisibility (View.VISIBLE);
            autoForwardText.setText (autoForwardString);
        } else {
            autoForwardText.setText ("");
            autoForwardText.setVisibility (View.GONE);
        }
        AccessibilityUtils.setAccessibleText (autoForwardText, autoForwardString);
    }

    private void bindChatActions () {
        // Wires the action strip shown only on other users' profiles.
        chatActionsContainer.setVisibility (View.VISIBLE);

        LinearLayout callContainer = chatActionsContainer.findViewById (ViewIds.call_action);
        callContainer.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                showPhoneNumberPicker ();
            }
        });

        LinearLayout emailContainer = chatActionsContainer.findViewById (ViewIds.chat_action);
        emailContainer.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                // In conversation-builder mode the chat action returns this profile as a
                // participant. Otherwise it opens the model's chat deep link.
                if (isConversationBuilderMode ()) {
                    finishWithConversationParticipant ();
                } else {
                    openWebLink ();
                }
            }
        });

        RelativeLayout chatContainer = chatActionsContainer.findViewById (ViewIds.extra_action_container);
        // The extra action slot is always hidden.
        chatContainer.setVisibility (View.GONE);


        RelativeLayout supportContainer = chatActionsContainer.findViewById (ViewIds.chat_action_container);
        // The chat_action container's visibility comes from secureChatVisibility. The call_action
        // container's comes from groupsVisibility, which checks dialling and contact items.
        supportContainer.setVisibility (secureChatVisibility ());

        RelativeLayout groupsContainer = chatActionsContainer.findViewById (ViewIds.call_action_container);
        groupsContainer.setVisibility (groupsVisibility ());
    }

    private void bindContacts () {
        // The list is cleared before it is rebuilt because bindAll runs again on each onStart once
        // a load has finished; appending would duplicate rows. A null or empty list hides the
        // whole section.
        if (profileModel.getMainContactItems () != null && profileModel.getMainContactItems ().size () > 0) {

            contactItemsContainer.removeAllViews ();
            for (LoadUserProfile.ContactItem item : profileModel.getMainContactItems ()) {
                Intent itemDest = ContactHelper.createContactIntent (getContext (), item);
                String subtitle = item.getValue ();
                String title = item.getLabel ();
                int icon = ContactHelper.getTypeIconRes (item.getContactType ());

                View contactRow = buildContactRow (
                        title,
                        subtitle,
                        icon,
                        item.getIsValid (),
                        itemDest,
                        item.getContactType (),
                        item.getLink (),
                        getHaikuActivity ());
                if (contactRow != null) {
                    contactItemsContainer.addView (contactRow);
                }
            }
            contactsSection.setVisibility (View.VISIBLE);
        } else {
            contactsSection.setVisibility (View.GONE);
        }
    }

    private void bindGroupLists () {
        // Two adapters over the model: opted-in members fill the first list, and non-opted-in
        // members fill the second, which starts expanded.
        GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter (
                profileModel.getOptInMembers (),
                getHaikuActivity (),
                this,
                this);
        groupsRecycler.setAdapter (groupMemberAdapter);

        GroupMemberAdapter favoritesMemberAdapter = new GroupMemberAdapter (
                profileModel.getNonOptInMembers (),
                getHaikuActivity (),
                this,
                this);
        favoritesMemberAdapter.setExpanded (true);
        favoriteUsersRecycler.setAdapter (favoritesMemberAdapter);

        // For TGR records, group editing is wired only when the user is opted in, the server is
        // writable and conversation-builder mode is off; the summary is bound either way. Other
        // records hide the membership section.
        if ("TGR".equals (recordIni)) {
            if (hasGroupMembership () && !isReadOnlyFlag && _conversationBuilderContext == null) {
                setupGroupEditing ();
            }
            bindGroupSummary ();
        } else {
            membershipContainer.setVisibility (View.GONE);
        }
    }

    private int secureChatVisibility () {
        // The action is visible only when every nested gate passes: a writable server, secure chat
        // Enabled, a model that allows chat, canOpenSecureChat false, and a profile the
        // conversation-builder filter does not hide. Example: in conversation-builder mode with
        // include-related set, a non-group user without patient chat security on a server with the
        // capability makes canOpenSecureChat true, so the action stays GONE.
        int visibility = View.GONE;

        if (!isReadOnlyFlag && isSecureChatEnabled ()) {
            if (profileModel.shouldShowInChat ()) {
                if (!canOpenSecureChat ()) {
                    if (!isProfileNotAllowed ()) {
                        visibility = View.VISIBLE;
                    }
                }
            }
        }
        return visibility;
    }

    private void bindPhotoView (View view) {
        // On the own profile this sets up photo changing. Other profiles only get the photo view
        // here, and bindNameAndPhoto fills it later.
        View photoContainer = view.findViewById (ViewIds.photo_container);
        photoView = (UserInitialsView) photoContainer.findViewById (ViewIds.profile_photo);
        if (isOwnProfile) {
            myProfileManager = new AvatarFragment ();
            // The avatar fragment is created either way, but it is attached only when photos can
            // be used.
            if (AvatarFragment.canUsePhotos (this)) {
                FragmentTransaction transaction = getChildFragmentManager ().beginTransaction ();
                transaction.add (myProfileManager, "UserProfileFragmentMyProfileManagerTag");
                transaction.commit ();
            }
            // Until a real photo arrives, the default profile image is shown as a circular
            // drawable.
            Bitmap bitmap = BitmapFactory.decodeResource (getResources (), DrawableResources.default_profile_photo);
            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create (getResources (), bitmap);
            roundedDrawable.setCircular (true);
            photoView.setUserInitials (null, null, roundedDrawable);
            if (_conversationBuilderContext == null) {
                photoView.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick (View v) {
                        // The capability is checked again at tap time, so a change in settings or
                        // camera count after binding is respected.
                        if (!cannotChangePhoto ()) {
                            myProfileManager.onPhotoClicked ();
                        }
                    }
                });
                if (getEpicSettings ().getAccessibility (HaikuSecurityPoint.ProfilePhoto) == Accessibility.Enabled) {
                    ImageView editBadge = (ImageView) photoContainer.findViewById (ViewIds.photo_edit_badge);
                    // The edit badge shows only when the photo can be changed and the server is
                    // writable.
                    editBadge.setVisibility (!cannotChangePhoto () && !isReadOnlyFlag ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void bindContactsContainer (View view) {
        contactItemsContainer = (LinearLayout) view.findViewById (ViewIds.contacts_list);
    }

    private void applyGroupMember (LoadUserProfile.GroupMemberInformation member) {
        // Appends a picked member to the opted-in list and refreshes both lists. The empty-group
        // label stays visible only while the member count is still zero.
        profileModel.addOptInMember (member);
        groupsRecycler.getAdapter ().notifyDataSetChanged ();
        favoriteUsersRecycler.getAdapter ().notifyDataSetChanged ();
        groupCountLabel.setVisibility (visibilityFor (profileModel.getMemberCount () == 0));
    }

    public int visibilityFor (boolean condition) {
        // Maps true to VISIBLE and false to GONE, never to INVISIBLE, so hidden views take no
        // space.
        return condition ? View.VISIBLE : View.GONE;
    }

    public boolean isEditingGroupMode () {
        return isEditingGroup;
    }

    protected boolean canEditGroup (String recordId) {
        // True only when the user is opted into the group, edit mode is on, and the given record
        // is an opted-in member. The parameter hides the recordId field inside this method.
        if (!hasGroupMembership ()) {
            return false;
        }

        if (!isEditingGroupMode ()) {
            return false;
        }

        return profileModel.isOptedInMember (recordId);
    }

    private void bindSettingsForOthers () {
        // Shows the settings-for-others row only for an EMP profile on a writable server. The
        // model must have secure chat security, SecureChat and SecureChatSettingsForOthers must
        // both be Enabled, the server needs the UC_CHAT_SETTINGS_FOR_OTHERS capability, and
        // conversation-builder mode must be off. If any gate fails, section and container are
        // hidden.
        if (!isReadOnlyFlag && recordIni.equals ("EMP") && profileModel.hasSecureChatSecurity () &&
                getEpicSettings () != null && getEpicSettings ()
                .getAccessibility (HaikuSecurityPoint.SecureChat) == Accessibility.Enabled &&
                getEpicSettings ()
                        .getAccessibility (HaikuSecurityPoint.SecureChatSettingsForOthers) == Accessibility.Enabled &&
                getEpicSettings ().hasCapability (HaikuCapability.UC_CHAT_SETTINGS_FOR_OTHERS) &&
                profileModel.hasSecureChatSecurity () &&
                !isConversationBuilderMode ()) {
            settingsSection.setVisibility (View.VISIBLE);
            settingsContainer.setVisibility (View.VISIBLE);
            settingsContainer.removeAllViews ();
            View row = buildSecureChatSettingsRow ();
            if (row != null) {
                settingsContainer.addView (row);
            }
        } else {
            settingsSection.setVisibility (View.GONE);
            settingsContainer.setVisibility (View.GONE);
        }
    }

    public void updateGroupMember (LoadUserProfile.GroupMemberInformation member) {
        // Removes a member from the opted-in list, then refreshes both lists and the group
        // summary.
        profileModel.removeOptInMember (member);
        refreshAdapters ();
        bindGroupSummary ();

        groupCountLabel.setVisibility (visibilityFor (profileModel.getMemberCount () == 0));
    }

    public boolean hasGroupMembership () {
        return profileModel.isOptedIn ();
    }

    // returns the group membership result when leaving the profile, saving changed members first
    public boolean saveOnCreate () {

        // Returns false when the user is not opted into the group or the fragment is detached.
        // Otherwise it builds a result with currentUserIsInGroup and RecordID. With changed
        // members it saves them through saveGroupMembership, which finishes after a successful
        // reply; with none it finishes at once. Both paths return true.
        if ( hasGroupMembership () && getActivity () != null ) {
            Intent data = new Intent ();
            data.putExtra ("currentUserIsInGroup",
                    profileModel.isMemberOf (getHaikuActivity ().getEpicContext ().getUserID ()));
            data.putExtra ("RecordID", recordId);
            ArrayList <LoadUserProfile.GroupMemberInformation> members =
                    profileModel.getMemberSummaries ();
            if (members != null && members.size () > 0) {
                saveGroupMembership (data);
                return true;
            }
            setResultAndFinish (data);
            return true;
        }
        return false;
    }

    private void bindOtherContacts (View view) {
        otherContactsContainer = (RelativeLayout) view.findViewById (ViewIds.other_contacts_container);
        otherContactsList = (LinearLayout) view.findViewById (ViewIds.other_contacts_list);
    }

    private void bindOffices () {
        // A null office list counts as zero offices and hides the header, container and section.
        int size = 0;
        if (profileModel.getOffices () != null) {
            size = profileModel.getOffices ().size ();
        }

        if (size != 0) {
            officesContainer.removeAllViews ();
            officesContainer.setVisibility (View.VISIBLE);

            // grab the user's primary office
            addOfficeSection (profileModel.getPrimaryOffice ());
            // The primary office is added first, and a null list of other offices stops there.
            if (profileModel.getOtherOffices () == null) {
                return;
            }
            for ( LoadUserProfile.Office office : profileModel.getOtherOffices ()) {
                addOfficeSection (office);
            }
        } else {
            officesHeader.setVisibility (View.GONE);
            officesContainer.setVisibility (View.GONE);
            officesSection.setVisibility (View.GONE);
        }
    }

    private void bindContactItems () {
        // Third-party contact items go into the other-contacts list, which is cleared first for
        // the same rebind reason as bindContacts. An empty list hides both the container and the
        // section, while a non-empty one only makes the section visible.
        if (profileModel.getThirdPartyContactItems () != null && profileModel.getThirdPartyContactItems ().size () > 0) {

            otherContactsList.removeAllViews ();
            for (LoadUserProfile.ContactItem item : profileModel.getThirdPartyContactItems ()) {
                Intent itemDest = ContactHelper.createContactIntent (getContext (), item);
                String subtitle = item.getValue ();
                String title = item.getLabel ();
                int icon = ContactHelper.getTypeIconRes (item.getContactType ());

                View contactRow = buildContactRow (
                        title,
                        subtitle,
                        icon,
                        item.getIsValid (),
                        itemDest,
                        item.getContactType (),
                        item.getLink (),
                        getHaikuActivity ());
                if (contactRow != null) {
                    otherContactsList.addView (contactRow);
                }
            }
            otherContactsSection.setVisibility (View.VISIBLE);
        } else {
            otherContactsContainer.setVisibility (View.GONE);
            otherContactsSection.setVisibility (View.GONE);
        }
    }

    /**
     * Row builder shared by main contacts, third-party contacts, office items and addresses. It
     * returns null when there is no host activity or the value shown as subtitle is blank, and
     * callers skip null rows. On tap, an FDI type goes to handleEcmdLink. Otherwise, if there is
     * an intent, an invalid item shows a type-specific toast and a valid one starts the intent.
     */
    public View buildContactRow (
            String title,
            String subtitle,
            int iconResource,
            boolean isValid,
            Intent destinationIntent,
            int type,
            String linkString,
            final HaikuActivity hostActivity) {
        if (hostActivity == null || StringUtilsKt.isBlankText (subtitle, true)) {
            return null;
        }

        View rowView = ContactHelper.createContactView (hostActivity, title, subtitle, iconResource);
        rowView.setOnClickListener (new View.OnClickListener () {
            public void onClick (View v) {
                if (ContactHelper.isFdi (type)) {
                    handleEcmdLink (linkString);
                } else if (destinationIntent != null) {
                    if (!isValid) {
                        String errorMessage = ContactHelper.getInvalidContactMessage (hostActivity, type);
                        hostActivity.showToast (errorMessage, Toast.LENGTH_SHORT);
                    } else {
                        try {
                            hostActivity.startActivity (destinationIntent);
                        } catch (ActivityNotFoundException e) {
                            // A missing handler app gets a message only for phone and pager types:
                            // a tel scheme shows no_phone_app, any other scheme shows
                            // no_app_for_link. For other types the failure is silent.
                            if (ContactHelper.isPhone (type) ||
                                    ContactHelper.isPager (type)) {
                                String scheme = destinationIntent.getData ().getScheme ();
                                if (scheme != null && scheme.equals ("tel")) {
                                    hostActivity.showToast (hostActivity.getResources ().getString (
                                            StringIds.no_phone_app), Toast.LENGTH_SHORT);
                                } else {
                                    hostActivity.showToast (hostActivity.getResources ().getString (
                                            StringIds.no_app_for_link), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
            }
        });
        return rowView;
    }

    GroupCategory getProfileNote () {
        // Returns the model's group category.
        return profileModel.getGroupCategory ();
    }

    private void handleEcmdLink (String linkString) {
        if (StringUtilsKt.isBlankText (linkString, true)) {
            return;
        }
        String[] result = linkString.split (":");
        if (result.length != 2 || !result[0].equals ("ecmd")) {
            return;
        }

        String ecmdUrl = result[1];
        if (ecmdUrl.matches ("^//.*$")) {
            ecmdUrl = ecmdUrl.replaceFirst ("//", "");
        }

        Map <String, String> options = ContactHelper.parseCommandUri (ecmdUrl);
        // No parsed options means the link cannot be used, and the user gets a long invalid_link
        // toast.
        if (options.size () == 0) {
            Toast.makeText (getActivity (), getActivity ().getString(StringIds.invalid_link), Toast.LENGTH_LONG).show();
            return;
        }

        // Only the pacs command is acted on: it requests an integration link for the fdiID and
        // empID options. Other commands are ignored.
        if ("pacs".equals(options.get("EpicCommand"))) {
            requestIntegrationLink (options.get("fdiID"), options.get("empID"));
        }
    }

    private void requestIntegrationLink (String fdiId, String userIdentifier) {
        // The reply is handled in onIntegrationLinkLoaded, which opens the returned link.
        GenerateIntegrationLink.Request request = new GenerateIntegrationLink.Request ();
        request.setIntegrationID (fdiId);
        request.setUserID (userIdentifier);

        Command <GenerateIntegrationLink.Request, GenerateIntegrationLink.Response> command =
                new Command<> (
                        getEpicConnection (),
                        "Epic.Mobile.ClinicalReview.GenerateIntegrationLink",
                        request,
                        GenerateIntegrationLink.Response.class);
        command.beginExecuteWithEvents (this);
    }

    private void showAllNotes () {
        // Enters group edit mode: the flag is set, the add-members button is shown, both lists are
        // refreshed, and the edit button held in secureChatIcon is hidden.
        isEditingGroup = true;
        Button addMembersButton = (Button) headerView.findViewById (ViewIds.add_members_button);
        addMembersButton.setVisibility (View.VISIBLE);

        groupsRecycler.getAdapter ().notifyDataSetChanged ();
        favoriteUsersRecycler.getAdapter ().notifyDataSetChanged ();
        secureChatIcon.setVisibility (View.GONE);
    }

    private boolean canOpenSecureChat () {
        // True only in conversation-builder mode with include-related set, no patient chat
        // security on the model, a non-group record and the
        // UC_LOAD_PATIENT_CHAT_SECURITY_IN_PROFILE capability. Each failed check returns false
        // early.
        if (!isConversationBuilderMode ()) {
            return false;
        }

        if (!_conversationBuilderContext.isIncludeRelated ()) {
            return false;
        }

        if (profileModel.hasPatientChatSecurity ()) {
            return false;
        }

        if (profileModel.isGroup ()) {
            return false;
        }

        if (!getEpicSettings ().hasCapability (HaikuCapability.UC_LOAD_PATIENT_CHAT_SECURITY_IN_PROFILE)) {
            return false;
        }

        return true;
    }

    private void setupGroupEditing () {
        // Both buttons' visibility follows isEditingGroup, which may have been restored from saved
        // state. A recreated fragment therefore reopens with the add button showing and the edit
        // button hidden.
        ImageView editButton = (ImageView) headerCard.findViewById (ViewIds.edit_group_button);
        secureChatIcon = editButton;
        if (isEditingGroup) {
            editButton.setVisibility (View.GONE);
        } else {
            editButton.setVisibility (View.VISIBLE);
        }
        secureChatIcon.setColorFilter (getResources ().getColor (ColorResources.icon_tint));
        secureChatIcon.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                showAllNotes ();
            }
        });

        Button addMembersButton = (Button) headerView.findViewById (ViewIds.add_members_button);
        addMembersButton.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View v) {
                // The member search is loaded by class name, and any failure, a missing class
                // included, is swallowed so the tap does nothing. The extras pass the current
                // participant keys and four flags set to true; the pick comes back in
                // onActivityResult with request code 78.
                try {
                    Intent intent = new Intent (
                            getContext (),
                            Class.forName ("com.brivitra.clinical.securechat.conversationbuilder.usersearch.UserSearchActivity"));
                    Bundle bundle = new Bundle ();
                    bundle.putSerializable ("currentParticipantKeys", profileModel.getEmployeeKeys ());
                    Boolean enabled = Boolean.TRUE;
                    bundle.putSerializable ("preventNavigation", enabled);
                    bundle.putSerializable ("HideGroups", enabled);
                    bundle.putSerializable ("ForceStopNavigation", enabled);
                    bundle.putSerializable ("allowCurrentUser", enabled);
                    intent.putExtras (bundle);
                    intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult (intent, 78);
                } catch (Exception ignored) {
                }
            }
        });
        if (isEditingGroup) {
            addMembersButton.setVisibility (View.VISIBLE);
        } else {
            addMembersButton.setVisibility (View.GONE);
        }
    }

    private void saveGroupMembership (final Intent data) {
        // Sends changed members only when no save is running, the connection is authenticated and
        // there are member summaries. In any other case it finishes at once with the given data,
        // if there is any. With null data, as from onStop, a save runs and nothing finishes.
        ArrayList <LoadUserProfile.GroupMemberInformation> members =
                profileModel.getMemberSummaries ();
        if (!groupSaveInProgress &&
                getEpicConnection () != null &&
                getEpicConnection ().isConnectionAuthenticated () &&
                members != null &&
                members.size () > 0) {

            groupSaveInProgress = true;
            ChangeGroupMembership.Request request = new ChangeGroupMembership.Request ();
            request.setGroupID (recordId);
            request.setChangedGroupMembers (members);
            // The activity is captured before the command starts and is used for the error toast
            // in the callback.
            final Context context = getActivity ();
            Command <ChangeGroupMembership.Request, ChangeGroupMembership.Response>
                    command =
                    new Command<> (
                            getEpicConnection (),
                            "Epic.Clinical.UnifiedCommunications.Groups.ChangeGroupMembership",
                            request,
                            ChangeGroupMembership.Response.class);

            showProgressBar ();
            command.addOption (CommandOption.VerboseLogging);
            command.beginExecuteWithDelegate (
                    getHaikuActivity (),
                    new CommandListener<ChangeGroupMembership.Request, ChangeGroupMembership.Response> () {
                        @Override
                        public void commandDidFinish (
                                CommandOwner owner,
                                final Command<? extends ChangeGroupMembership.Request, ? extends ChangeGroupMembership.Response> sender) {

                            // The spinner gives way to content and the guard is cleared before the
                            // reply is checked, so a later save can run even after an error. A
                            // non-empty error shows a long toast and keeps the screen open.
                            // Otherwise, given data, the result is set and the activity finishes.
                            showContent ();
                            groupSaveInProgress = false;
                            ChangeGroupMembership.Response response = sender.getResponse ();
                            if (response != null &&
                                    !StringUtilsKt.isEmptyString (response.getError ())) {

                                Toast.makeText (context, response.getError (), Toast.LENGTH_LONG).show ();
                            } else {
                                if (data != null) {
                                    setResultAndFinish (data);
                                }
                            }
                        }
                    });
        } else {
            if (data != null) {
                setResultAndFinish (data);
            }
        }
    }

    private void bindNote () {
        // Note view for the own profile. A blank note shows the add_personal_note prompt in hint
        // colour and hides the time. A real note uses the note colour and shows the update time
        // only when a last-update date exists and is after the epoch (getTime above 0).
        if (StringUtilsKt.isBlankText (profileModel.getPersonalNote (), true)) {
            statusText.setText (StringIds.add_personal_note);
            statusText.setTextColor (ColorCompat.getColorFromAttr (getContext(), ColorRes.hint_text_color));
            statusTimeText.setVisibility (View.GONE);
        } else {
            statusText.setTextColor (ColorCompat.getColorFromAttr (getContext(), ColorRes.note_text_color));
            statusText.setText (profileModel.getPersonalNote ());
            if (profileModel.getPersonalNoteLastUpdate () != null &&  profileModel.getPersonalNoteLastUpdate ().getTime () > 0) {
                 statusTimeText.setVisibility (View.VISIBLE);
                 statusTimeText.setText (String.format (
                         getContext ().getString (StringIds.note_updated),
                         RelativeDates.formatRelativeToNow (
                                profileModel.getPersonalNoteLastUpdate (),
                                getContext (),
                                RelativeDates.TimeDisplayMode.AlwaysIncludeTime,
                                getHaikuApplication ().getLocaleSettings ()
                         )));
            } else {
                 statusTimeText.setVisibility (View.GONE);
            }
        }

        // The current line limit is saved, the note is laid out at 4 lines for a one-shot check,
        // and then the limit is restored. Example: an expanded note at Integer.MAX_VALUE is
        // measured at 4 lines, the expand icon is shown or hidden, and the limit goes back to
        // MAX_VALUE. The listener removes itself after its first layout pass.
        int summaryLines = statusText.getMaxLines ();
        statusText.setMaxLines (4);
        statusText.getViewTreeObserver ().addOnGlobalLayoutListener (
                new ViewTreeObserver.OnGlobalLayoutListener () {
                    @Override
                    public void onGlobalLayout () {
                        if (isSummaryEllipsized ()) {
                            // it looks like there are more lines that cant be shown
                            photoExpandIcon.setVisibility (View.VISIBLE);
                        } else {
                            photoExpandIcon.setVisibility (View.GONE);
                        }
                        statusText.setMaxLines (summaryLines);
                        statusText.getViewTreeObserver ().removeOnGlobalLayoutListener (this);
                    }
                }
        );
    }

    private void bindStatusAndTime () {
        // Note view for other profiles and conversation-builder mode. A blank note hides both the
        // note container and the note section, with no add-note prompt. A real note shows both,
        // with the time rule used in bindNote.
        if (StringUtilsKt.isBlankText (profileModel.getPersonalNote (), true)) {
            summaryContainer.setVisibility (View.GONE);
            nameSection.setVisibility (View.GONE);
        } else {
            summaryContainer.setVisibility (View.VISIBLE);
            statusText.setText (profileModel.getPersonalNote ());
            nameSection.setVisibility (View.VISIBLE);
            if (profileModel.getPersonalNoteLastUpdate () != null &&  profileModel.getPersonalNoteLastUpdate ().getTime () > 0) {
                statusTimeText.setVisibility (View.VISIBLE);
                statusTimeText.setText (String.format (
                        getContext ().getString (StringIds.note_updated),
                        RelativeDates.formatRelativeToNow (
                                profileModel.getPersonalNoteLastUpdate (),
                                getContext (),
                                RelativeDates.TimeDisplayMode.AlwaysIncludeTime,
                                getHaikuApplication ().getLocaleSettings ())));
            } else {
                statusTimeText.setVisibility (View.GONE);
            }
        }
    }

    @Override
    public Bitmap loadThumbnail (String recordIni, String recordId, ProviderPhotoInfo photoInfo) {
        // Photo host callback, also used by onPhotoBroadcast and bindNameAndPhoto. A null result
        // makes bindNameAndPhoto fall back to initials.
        return providerPhotoLoader.getThumbnail (
                recordIni,
                recordId,
                getEpicSettings (),
                photoInfo);
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled member search adds nobody.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // member picked in the user search opened from the add members button
        if (requestCode == 78 && data != null && data.hasExtra ("Recipient")) {
            applyGroupMember (toGroupMemberInformation ((SearchResult) data.getSerializableExtra ("Recipient")));
        }
    }

    private boolean isProfileNotAllowed () {
        // Outside conversation-builder mode nothing is hidden. Inside it, the filter decides by
        // the model's type and ID, and a profile the filter does not show counts as not allowed.
        if (!isConversationBuilderMode ()) {
            return false;
        }

        return !_conversationBuilderContext.isVisible (
                profileModel.getType (),
                profileModel.getId ());
    }

    private void finishWithConversationParticipant () {
        // Returns this profile as the picked participant. It does nothing outside
        // conversation-builder mode or when the host is not a UserProfileActivity.
        if (!isConversationBuilderMode ()) {
            return;
        }

        Activity activity = getActivity ();
        if (!(activity instanceof UserProfileActivity)) {
            return;
        }

        Intent data = new Intent ();
        SearchResult participant;
        // When the filter already holds this record, its own search result is returned unchanged.
        // Otherwise a new one is built from the model.
        if (_conversationBuilderContext.matchesRecord (
                profileModel.getType (),
                profileModel.getId ())) {

            participant = _conversationBuilderContext.getSearchResult ();
        } else {
            participant = new SearchResult ();
            participant.setRecordINI (profileModel.getType ());
            participant.setRecordID (profileModel.getId ());
            participant.setName (profileModel.getName ());
            participant.setDifferentiators (profileModel.getDifferentiators ());
            participant.setProviderSpecialties (profileModel.getSpecialties ());
            participant.setColorKey (profileModel.getColorKey ());
            participant.setInitials (profileModel.getInitials ());
            participant.setIsFavorite (profileModel.isFavorite ());

            // With the capability, the flag comes from the model's patient chat security. Without
            // it, the participant is marked as having it (true).
            boolean hasSecureChat =
                    getEpicSettings ().hasCapability (
                            HaikuCapability.UC_LOAD_PATIENT_CHAT_SECURITY_IN_PROFILE) ?
                            profileModel.hasPatientChatSecurity () : true;

            HashMap <String, Boolean> capabilities = new HashMap<> ();
            capabilities.put ("HasSecureChatPatientSecurity", hasSecureChat);
            participant.setCapabilities (capabilities);
        }
        // Finishes with RESULT_OK and the participant under the ADDED_CONVERSATION_PARTICIPANT
        // extra.
        data.putExtra ("ADDED_CONVERSATION_PARTICIPANT", participant);
        activity.setResult (Activity.RESULT_OK, data);
        activity.finish ();
    }

    @Override
    public void onStart () {
        super.onStart ();
        // A finished load, whether in this instance or restored from saved state, is rebound
        // without a server round trip. Otherwise the profile is loaded.
        if (firstLoadFinished) {
            bindAll ();
        } else {
            loadProfile ();
        }
        availabilityManager.bind ();
        providerPhotoLoader.bindLoaderService ();
        // Availability broadcasts only redraw availability from the model through
        // refreshAvailability.
        broadcastRegistrar = new IntentReceiver (new IntentReceiverBase.Callback () {
            @Override
            public void onIntentReceived (Intent data) {
                refreshAvailability ();
            }
        });
        broadcastRegistrar.register (getActivity ());
        registerPhotoReceiver ();
    }

    @Override
    public void onStop () {
        super.onStop ();
        // Leaving while in edit mode saves membership with null data, so nothing finishes. Then
        // the availability subscriptions are refreshed, the photo loader service is unbound and
        // both receivers registered in onStart are unregistered.
        if (isEditingGroup) {
            saveGroupMembership (null);
        }
        availabilityManager.refreshSubscriptions ();

        providerPhotoLoader.unbindLoaderService ();
        broadcastRegistrar.unregister (getActivity ());

        getContext ().unregisterReceiver (photoUpdateReceiver);
    }

    @Override
    public void onPause () {
        super.onPause ();
    }

    @Override
    protected void onRefresh () {
        super.onRefresh ();
        // The action bar is hidden while reloading; onUserProfileLoaded shows it again if the load
        // fails.
        if (getHaikuActivity() != null && getHaikuActivity().getSupportActionBar() != null) {
            getHaikuActivity().getSupportActionBar().hide ();
        }
        loadProfile ();
        showProgressBar ();
    }

    private void refreshAvailability () {
        // The model is read into a local and null-checked, because this runs from broadcasts and
        // callbacks that may arrive before onCreate has set it.
        UserProfile model = this.profileModel;
        if (model == null) {
            return;
        }
        applyAvailability (model.getAvailabilityInfo (getEpicSettings ()));
    }

    @Override
    public void onAvailabilityUpdate (final String userId,
                                       final AvailabilityInfo newAvailabilityInfoForUser) {
        // For an EMP record, an update for this user is stored in the model and redrawn. For a TGR
        // record, any update refreshes both member lists, since bindAll subscribed each opted-in
        // member.
        if ("EMP".equals (recordIni) &&
                this.recordId.equals (userId)) {

            profileModel.setAvailability (newAvailabilityInfoForUser, getEpicSettings ());
            refreshAvailability ();
        } else if ("TGR".equals (recordIni)) {
            refreshAdapters ();
        }
    }

    @Override
    public void setAvailability (AvailabilityInfo availabilityInfo) {
        // The argument is not used; availability is redrawn from the model.
        refreshAvailability ();
    }

    private int groupsVisibility () {
        int visibility = View.GONE;

        // The call action shows only when the device can dial and the model has at least one
        // contact item.
        if (!ContactHelper.canDial (getContext ()) ||
                profileModel.getContactItemsCopy () == null ||
                profileModel.getContactItemsCopy ().size () <= 0) {

            return visibility;
        }
        return View.VISIBLE;
    }

    private void registerPhotoReceiver () {
        // A new receiver is made on each registration, so onStop always unregisters the instance
        // registered by the latest onStart.
        photoUpdateReceiver = new BroadcastReceiver () {
            @Override
            public void onReceive (Context context, Intent intent) {
                onPhotoBroadcast (intent);
            }
        };

        getContext ().registerReceiver (
                photoUpdateReceiver,
                ProviderPhotoLoaderService.createLoadedFilter ());
    }

    @CommandName (name = "Epic.Mobile.UnifiedDirectory.LoadUserProfile")
    public void onUserProfileLoaded (Command <LoadUserProfile.Request, LoadUserProfile.Response> command) {
        // On failure the error is shown and the action bar that onRefresh hid comes back. A
        // successful command with a null response does nothing.
        if (command.getState () != CommandState.Succeeded) {
            showError (command.getError ());
            if (getHaikuActivity () != null && getHaikuActivity ().getSupportActionBar () != null) {
                getHaikuActivity ().getSupportActionBar ().show ();
            }
            return;
        }

        LoadUserProfile.Response response = command.getResponse ();
        if (response == null) {
            return;
        }

        // A successful command can still carry an error message. A blank message marks the load as
        // finished, updates the model and binds everything. Otherwise the profile views are hidden
        // and the message is shown in the error text.
        if (StringUtilsKt.isBlankText (response.getErrorMessage (), true)) {
            firstLoadFinished = true;
            profileModel.update (response, getEpicSettings ());
            bindAll ();
        } else {
            headerView.setVisibility (View.GONE);
            headerCard.setVisibility (View.GONE);
            errorText.setText (response.getErrorMessage ());
            errorText.setVisibility (View.VISIBLE);
            showContent ();
        }
    }

    @CommandName (name = "Epic.Mobile.UnifiedDirectory.UpdateFavoriteUsers")
    public void onFavoriteStatusToggled (Command <UpdateFavoriteUsers.Request, UpdateFavoriteUsers.Response> command) {
        // The local favourite flag is flipped only after the command succeeds and the response
        // reports success. Icon and tint then follow the new state: filled with favourite colour,
        // or outline with icon tint.
        if (command.getState () != CommandState.Succeeded) {
            return;
        }

        UpdateFavoriteUsers.Response response = command.getResponse ();
        if (!response.getSuccessFlag ()) {
            return;
        }

        if (profileModel.isFavorite ()) {
            profileModel.setFavorite (false);
            favoriteButton.setImageDrawable (getResources ().getDrawable (DrawableResources.ic_not_favorite));
            favoriteButton.setColorFilter (
                    getResources ().getColor (ColorResources.icon_tint),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            profileModel.setFavorite (true);
            favoriteButton.setImageDrawable (getResources ().getDrawable (DrawableResources.ic_favorite));
            favoriteButton.setColorFilter (
                    getResources ().getColor (ColorResources.favorite_color),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    @CommandName (name = "Epic.Mobile.ClinicalReview.GenerateIntegrationLink")
    public void onIntegrationLinkLoaded (Command <GenerateIntegrationLink.Request, GenerateIntegrationLink.Response> command) {
        // Does nothing when detached. An error shows its localized message as a toast, and a
        // success opens the returned link in a viewer.
        if (getHaikuActivity () == null) {
            return;
        }

        if (command.hasError ()) {
            String errorType = command.getError ().getLocalizedMessage ().toString ();
            getHaikuActivity ().showToast (errorType, Toast.LENGTH_SHORT);
        } else {
            String integrationLink = command.getResponse ().getIntegrationLink ();
            Intent data = new Intent (Intent.ACTION_VIEW, Uri.parse (integrationLink));
            // A missing viewer app is caught and reported with no_app_for_link.
            if (getContext ().getPackageManager () != null) {
                try {
                    getContext ().startActivity (data);
                } catch (ActivityNotFoundException e) {
                    getHaikuActivity ().showToast (getContext ().getString (StringIds.no_app_for_link), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @CommandName (name = "Epic.Mobile.UnifiedDirectory.UpdatePersonalNote")
    public void onPersonalNoteUpdated (Command <UpdatePersonalNote.Request, UpdatePersonalNote.Response> command) {
        // An error, or a false status, shows note_update_failed. On success the model takes the
        // note that was sent, already trimmed in onNoteSaved, stamps it with the current time and
        // rebinds the note.
        if (command.hasError () || !command.getResponse ().getStatus ()) {
            if (getHaikuActivity () != null) {
                getHaikuActivity ().showToast (getResources ().getString (StringIds.note_update_failed), Toast.LENGTH_SHORT);
            }
        } else {
            profileModel.setPersonalNote (command.getRequest ().getPersonalNote ());
            profileModel.setPersonalNoteLastUpdate (new Date ());
            bindNote ();
        }
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // The model, flags and pending department are saved so onCreate can restore them. With
        // firstLoadFinished saved as true, the next onStart rebinds without reloading.
        super.onSaveInstanceState (outState);
        outState.putSerializable ("userProfileModel", profileModel);
        outState.putBoolean ("firstLoadFinished", firstLoadFinished);
        outState.putBoolean ("isEditingGroup", isEditingGroup);
        outState.putSerializable ("DepartmentBeingSet", departmentBeingSet);
        outState.putSerializable ("SetDeptResponse", departmentSetResponse);
    }

    @Override
    public void onProviderDialogCancelled (boolean canceled) {
        // The pending department is cleared only when the dialog reports a real cancel.
        if (canceled) {
            this.departmentBeingSet = null;
            this.departmentSetResponse = null;
        }
    }

    @Override
    public void onSelectionCancelled () {
        // Cancelling the department picker drops any pending department and reply.
        this.departmentBeingSet = null;
        this.departmentSetResponse = null;
    }

    @Override
    public void onDepartmentSelected (
            DepartmentRecord record,
            SetDepartment.Response response) {
        // The record and reply are stored first, because finishWithDepartment reads them, either
        // now or after the provider dialog. If the new settings call for a vaccination supervising
        // provider, that picker opens. Otherwise the department is returned at once.
        this.departmentBeingSet = record;
        this.departmentSetResponse = response;

        if (SupervisingProviderSelectionFragment.shouldShowVaccinationProviderSelection (
                response.getResult ())) {

            SupervisingProviderSelectionFragment.showForFragment (
                    this,
                    response.getRecentSupProviders (),
                    true,
                    false);
        } else {
            finishWithDepartment ();
        }
    }

    private void bindRecyclers (View view) {
        // Both lists get vertical LinearLayoutManagers here; bindGroupLists sets their adapters
        // later.
        groupsRecycler = (RecyclerView) view.findViewById (ViewIds.group_members_list);
        groupsRecycler.setLayoutManager (new LinearLayoutManager (getActivity ()));
        groupsDivider = view.findViewById (ViewIds.secondary_members_header);
        favoriteUsersRecycler = (RecyclerView) view.findViewById (ViewIds.secondary_members_list);
        favoriteUsersRecycler.setLayoutManager (new LinearLayoutManager (getActivity ()));
        groupCountLabel = (TextView) view.findViewById (ViewIds.empty_group_label);
        membershipContainer = (LinearLayout) view.findViewById (ViewIds.group_members_section);
        departmentLabel = (TextView) view.findViewById (ViewIds.group_members_title);
        supervisorLabel = (TextView) view.findViewById (ViewIds.secondary_members_title);
        noMembersLabel = (TextView) view.findViewById (ViewIds.no_active_members_label);
    }

    @Override
    public void onNoteSaved (String note) {

        // A null note is ignored. A note made only of spaces trims to empty and is still sent.
        if (note == null) {
            return;
        }
        note = note.trim ();

        UpdatePersonalNote.Request request = new UpdatePersonalNote.Request ();
        request.setPersonalNote (note);

        Command <UpdatePersonalNote.Request, UpdatePersonalNote.Response> command = new Command <> (
                getEpicConnection (),
                "Epic.Mobile.UnifiedDirectory.UpdatePersonalNote",
                request,
                UpdatePersonalNote.Response.class);
        // The reply arrives in onPersonalNoteUpdated.
        command.beginExecuteWithEvents (this);
    }

    private void showAuthenticationDialog (
            int requestCode,
            String description,
            AuthenticationDialogs.AuthenticationCallback callback) {
        // If an authentication dialog is already showing, this returns without replacing the
        // callback held for it. The description flag is true whenever a non-null description is
        // passed.
        if (AuthenticationDialogs.isFragmentShown (getChildFragmentManager ())) {
            return;
        }

        pendingDialogCallback = callback;

        boolean hasDescription = description != null;
        AuthenticationDialogs.showAuthentication (
                getChildFragmentManager (),
                description,
                false,
                hasDescription,
                requestCode);
    }

    @Override
    public void onResult (Object result) {
        // The held callback is read, run and then cleared, so each dialog outcome reaches it at
        // most once. onFailure and onCancel below follow the same rule.
        AuthenticationDialogs.AuthenticationCallback callback = pendingDialogCallback;
        if (callback != null) {
            callback.onResult (result);
        }
        pendingDialogCallback = null;
    }

    @Override
    public void onFailure () {
        AuthenticationDialogs.AuthenticationCallback callback = pendingDialogCallback;
        if (callback != null) {
            callback.onFailure ();
        }
        pendingDialogCallback = null;
    }

    @Override
    public void onCancel () {
        AuthenticationDialogs.AuthenticationCallback callback = pendingDialogCallback;
        if (callback != null) {
            callback.onCancel ();
        }
        pendingDialogCallback = null;
    }

    private void toggleFavorite () {
        // The request names only the record, not the wanted state; onFavoriteStatusToggled flips
        // the local flag when the server confirms.
        UpdateFavoriteUsers.Request request = new UpdateFavoriteUsers.Request ();
        request.setRecordID (recordId);
        request.setRecordINI (recordIni);

        Command <UpdateFavoriteUsers.Request, UpdateFavoriteUsers.Response> command =
                new Command<> (
                        getEpicConnection (),
                        "Epic.Mobile.UnifiedDirectory.UpdateFavoriteUsers",
                        request,
                        UpdateFavoriteUsers.Response.class);
        command.beginExecuteWithEvents (this);
    }

    private String themeSummary () {
        // The theme name comes from the Theme setting, and when decorations can be changed the
        // decoration description is appended after " - ". Example: theme name "Light" with
        // decoration text "Snow" gives "Light - Snow".
        String summary = getString (Theme.getThemeNameResourceId (getEpicSettings ().getSetting ("Theme")));
        if (Decoration.canChangeDecorations ()) {
            summary +=
                    " - " +
                            getString (Decoration.getDecorationDescriptionResourceId (getEpicSettings ()
                                    .getSetting ("Decoration")));
        }

        return summary;
    }

    private void setupCollapsingToolbar (final View layout) {
        AppBarLayout appBarLayout = (AppBarLayout) layout.findViewById (ViewIds.app_bar);
        final TextView subtitle = (TextView) layout.findViewById (ViewIds.profile_title);
        final CollapsingToolbarLayout toolbarLayout =
                (CollapsingToolbarLayout) layout.findViewById (ViewIds.collapsing_toolbar);
        final Toolbar toolbar = (Toolbar) layout.findViewById (ViewIds.toolbar);

        AppBarLayout.OnOffsetChangedListener listener = new AppBarLayout.OnOffsetChangedListener () {
            @Override
            public void onOffsetChanged (AppBarLayout appBarLayout, int verticalOffset) {
                // The fraction is how far the bar has collapsed over the collapsible height, and
                // the title alpha is twice that. Example: a toolbar layout 400 px tall with a
                // minimum height of 100 and an offset of -75 gives 75/300 = 0.25, so alpha is 0.5.
                // At -150 alpha reaches 1.0, and at offset 0 alpha is 0 and the toolbar is
                // INVISIBLE.
                float belowFlexibleSpace =
                        -verticalOffset /
                                ((float) toolbarLayout.getHeight () - ViewCompat.getMinimumHeight (toolbarLayout));

                if (verticalOffset < 0) {
                    toolbar.setVisibility (View.VISIBLE);
                } else {
                    toolbar.setVisibility (View.INVISIBLE);
                }
                subtitle.setAlpha (belowFlexibleSpace * 2.0F);
            }
        };

        appBarLayout.addOnOffsetChangedListener (listener);
    }

    private void bindHeaderCardView (View view) {
        // Looks up the header views. On other users' profiles it also wires the favourite button
        // and the action strip, which stay null on the own profile.
        titleLabel = (TextView) view.findViewById (ViewIds.profile_title);
        headerCard = (RelativeLayout) view.findViewById (ViewIds.profile_header);
        headerCard.setBackground (getResources ().getDrawable (DrawableResources.profile_header_background));
        headerCard.setBackgroundColor (ColorCompat.getColorFromAttr (getContext(), ColorRes.primary_color));
        nameText = (TextView) headerCard.findViewById (ViewIds.profile_name);
        differentiatorsText = (TextView) headerCard.findViewById (ViewIds.profile_job_title);
        specialtiesText = (TextView) headerCard.findViewById (ViewIds.profile_specialties);
        availabilityText = (TextView) view.findViewById (ViewIds.profile_availability);
        bindPhotoView (headerCard);
        if (!isOwnProfile) {
            chatActionsContainer = (LinearLayout) headerCard.findViewById (ViewIds.contact_actions);
            favoriteButton = (ImageView) headerCard.findViewById (ViewIds.favorite_button);
            favoriteButton.setColorFilter (getResources ().getColor (ColorResources.icon_tint));
            favoriteButton.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    // With no connection, or on a read-only server, the tap is ignored.
                    if (getEpicConnection () == null) return;
                    if (getEpicConnection ().getServerInfo ().isReadOnly ()) {
                        return;
                    }
                    toggleFavorite ();
                }
            });
        }
    }

    @Override
    public void onPanelStart () {

    }

    private void bindAutoForwardView (View view) {
        // The label's compound drawables take the auto-forward colour.
        autoForwardText = (TextView) view.findViewById (ViewIds.auto_forward_text);
        tintCompoundDrawables (autoForwardText, ColorRes.auto_forward_color);
    }

    private void bindSettingsViews (View view) {
        settingsContainer = (LinearLayout) view.findViewById (ViewIds.settings_list);
        settingsSection = view.findViewById (ViewIds.settings_section);
    }

    private void setSelectableBackground (View view) {
        // Resolves the theme's selectable_item_background attribute to a drawable resource (0 if
        // the attribute is missing) and recycles the TypedArray before using the ID.
        int[] attrs = new int[] { ColorRes.selectable_item_background };
        TypedArray ta = getActivity ().obtainStyledAttributes (attrs);
        int selectedItemBackground = ta.getResourceId (0, 0);
        ta.recycle ();
        view.setBackgroundResource (selectedItemBackground);
    }

    private void tintCompoundDrawables (TextView view, int color) {
        // getCompoundDrawables returns four slots, one per side; empty slots are null and skipped,
        // and the rest are tinted with SRC_IN.
        Drawable[] drawables = view.getCompoundDrawables ();
        for (Drawable drawable : drawables) {
            if (drawable == null) {
                continue;
            }

            drawable.setColorFilter (
                    new PorterDuffColorFilter (
                            ColorCompat.getColorFromAttr (getContext(), color),
                            PorterDuff.Mode.SRC_IN));
        }
    }

    private void bindStuff (View view) {
        // Looks up the section views shared by all profile kinds; the own-profile label's icons
        // take the details text colour.
        detailsView = view.findViewById (ViewIds.details_section);
        detailsTitle = (TextView) view.findViewById (ViewIds.details_title);
        contactsSection = view.findViewById (ViewIds.contacts_section);
        nameSection = view.findViewById (ViewIds.note_section);
        officesHeader = view.findViewById (ViewIds.offices_header);
        officesSection = view.findViewById (ViewIds.offices_section);
        otherContactsSection = view.findViewById (ViewIds.other_contacts_section);
        profileSectionContainer = (LinearLayout) view.findViewById (ViewIds.own_profile_section);
        TextView menuButton = (TextView) view.findViewById (ViewIds.own_profile_label);
        tintCompoundDrawables (menuButton, ColorRes.details_text_color);
    }

    private void bindOfficesContainer (View view) {
        // Container for office cards; bindOffices clears and refills it.
        officesContainer = (LinearLayout) view.findViewById (ViewIds.offices_list);
    }

    private void bindAll () {
        // Binds the whole loaded model. An EMP record subscribes to its own availability before
        // anything else.
        if ("EMP".equals (recordIni)) {
            availabilityManager.subscribe (recordId);
        }
        headerView.setVisibility (View.VISIBLE);
        errorText.setVisibility (View.GONE);
        bindHeader ();
        updateAutoForwardText ();
        // Other users get the action strip, read-only note and settings-for-others. The own
        // profile in conversation-builder mode gets only the read-only note. Otherwise the own
        // profile gets the editable note and the settings menu.
        if (!isOwnProfile) {
            bindChatActions ();
            bindStatusAndTime ();
            bindSettingsForOthers ();
        } else if (_conversationBuilderContext != null) {
            bindStatusAndTime ();
        } else {
            bindNote ();
            bindMenuAll ();
            nameSection.setVisibility (View.VISIBLE);
        }
        bindContacts ();
        bindContactItems ();
        bindOffices ();
        if (recordIni.equals ("TGR")) {
            bindGroupLists ();
            // Each opted-in member of a TGR record is subscribed, so onAvailabilityUpdate can
            // refresh their rows.
            for (LoadUserProfile.GroupMemberInformation member : profileModel.getOptInMembers ()) {
                availabilityManager.subscribe (member.getID ());
            }
        }

        // One-shot check after the next layout that only ever shows the expand icon; bindNote's
        // listener can also hide it.
        statusText.getViewTreeObserver ().addOnGlobalLayoutListener (
                new ViewTreeObserver.OnGlobalLayoutListener () {
                    @Override
                    public void onGlobalLayout () {
                        if (isSummaryEllipsized ()) {
                            // there are more lines than can be shown
                            photoExpandIcon.setVisibility (View.VISIBLE);
                        }
                        statusText.getViewTreeObserver ().removeOnGlobalLayoutListener (this);
                    }
                }
        );

        // An EMP record with no contact items shows the inactive label. Records other than TGR
        // show the details section, and the own-profile section appears only on the own profile.
        if (profileModel.hasNoContactItems () && recordIni.equals ("EMP")) {
            emptyStateText.setVisibility (View.VISIBLE);
        } else if (!recordIni.equals ("TGR")) {
            detailsView.setVisibility (View.VISIBLE);
            detailsTitle.setTextColor (ColorCompat.getColorFromAttr (getContext (), ColorRes.details_text_color));
            if (isOwnProfile) {
                profileSectionContainer.setVisibility (View.VISIBLE);
            }
        }
        refreshAvailability ();
        // On the own profile, the loaded auto-forwarding info is written into the settings.
        if (getEpicSettings () != null && isOwnProfile) {
            AutoForwardingHelper.setAutoForwardingInfo (profileModel.getAutoForwardInfo (), getEpicSettings ());
        }
        showContent ();
    }

    private void bindMenuAll () {
        // Rebuilds the own-profile settings menu from scratch; the container is cleared first so
        // repeated binds do not duplicate rows.
        if (isOwnProfile == false) {
            return;
        }

        View newInFlightView = null;
        settingsSection.setVisibility (View.VISIBLE);
        settingsContainer.setVisibility (View.VISIBLE);
        settingsContainer.removeAllViews ();


        // IP sign in
        if (RoverCheck.isRover () &&
                getEpicSettings ().getAccessibility (HaikuSecurityPoint.IPSignInOrOut) !=
                        Accessibility.Unavailable) {
            View signInView = buildMenuRow (
                    HaikuMenuAction.IPSignIn,
                    getString (StringIds.ip_sign_in),
                    null,
                    DrawableResources.ic_ip_sign_in);
            setSelectableBackground (signInView);
            settingsContainer.addView (signInView);
        }

        // The secure chat row needs a writable server, SecureChat Enabled and a user who has not
        // turned chat off.
        if (!isReadOnlyFlag &&
                getEpicSettings ().getAccessibility (HaikuSecurityPoint.SecureChat) ==
                        Accessibility.Enabled && !profileModel.isUserHasChatTurnedOff ()) {

            newInFlightView = buildSecureChatRow ();
            if (newInFlightView != null) settingsContainer.addView (newInFlightView);
        }

        // push notification settings
        if (!isReadOnlyFlag &&
                getEpicSettings ().getAccessibility (HaikuSecurityPoint.PushNotifications) ==
                        Accessibility.Enabled) {
            View pushNotificationSettingsView = buildNavigationRow (
                    getString (StringIds.notification_settings),
                    getString (StringIds.notification_settings_subtitle),
                    DrawableResources.ic_notifications,
                    NotificationPreferencesActivity.class);
            if (pushNotificationSettingsView != null) {
                settingsContainer.addView (pushNotificationSettingsView);
            }
        }

        // Schedule button
        boolean scheduleAccessible =
                getEpicSettings ().getAccessibility (HaikuSecurityPoint.Schedule) !=
                        Accessibility.Unavailable;
        boolean scheduleAnyAvailable = ScheduleSetting.Companion.isAnyAvailable (
                getEpicSettings ());
        if (!isReadOnlyFlag && scheduleAccessible && scheduleAnyAvailable) {
            View scheduleView;
            scheduleView = buildNavigationRow (
                    getString (StringIds.schedule_settings),
                    getString (StringIds.schedule_settings_subtitle),
                    DrawableResources.ic_schedule,
                    ScheduleSettingsActivity.class);
            setSelectableBackground (scheduleView);
            settingsContainer.addView (scheduleView);
        }

        // department button
        if (getEpicSettings ().getAccessibility (HaikuMenuAction.ChangeDepartment) !=
                Accessibility.Unavailable &&
                !hideRestartSettings) {
            // The department row's subtitle is the current department's name.
            String currentDepartment = getEpicSettings ().getDepartment ().getName ();
            newInFlightView = buildMenuRow (
                    HaikuMenuAction.ChangeDepartment,
                    getString (StringIds.department),
                    currentDepartment,
                    DrawableResources.ic_department);
            settingsContainer.addView (newInFlightView);
        }

        if (RoverCheck.isRover ()) {

            // supervising provider button
            if (getEpicSettings ().hasSetting ("showChangeVaccinationProviderButton") &&
                    getEpicSettings ()
                            .getSetting ("showChangeVaccinationProviderButton")
                            .equals ("1")) {

                String currentProvider = profileModel.getVaccinationSupervisingProviderName ();
                newInFlightView = buildMenuRow (
                        HaikuMenuAction.ChangeVaccinationSupervisingProvider,
                        getString (StringIds.supervising_provider),
                        currentProvider,
                        DrawableResources.ic_supervising_provider);
                setSelectableBackground (newInFlightView);
                settingsContainer.addView (newInFlightView);
            }

            // PIN change button
            if (getEpicSettings ().getSetting ("SHOW_CHANGE_PIN").equals ("true") &&
                    getEpicSettings ().getAccessibility (HaikuMenuAction.ChangePin) !=
                            Accessibility.Unavailable) {
                newInFlightView = buildMenuRow (
                        HaikuMenuAction.ChangePin,
                        getString (StringIds.change_pin),
                        "",
                        DrawableResources.ic_pin);
                settingsContainer.addView (newInFlightView);
            }

            // theme button
            if (getEpicSettings ().getAccessibility (HaikuMenuAction.SelectTheme) !=
                    Accessibility.Unavailable &&
                    !hideRestartSettings) {
                String currentThemeSummary = themeSummary ();
                newInFlightView = buildMenuRow (
                        HaikuMenuAction.SelectTheme,
                        getString (StringIds.theme),
                        currentThemeSummary,
                        DrawableResources.ic_theme);
                // The theme row is also kept in selectedThemeView.
                selectedThemeView = newInFlightView;
                settingsContainer.addView (newInFlightView);
            }
        }
    }

    private void bindGroupSummary () {
        // With no members only the empty-group label is shown. Otherwise the membership section
        // shows the chat button label. The no-members label appears when the opted-in list is
        // empty but not null. The divider and fallback label appear when there are non-opted-in
        // members.
        if (profileModel.getMemberCount () == 0) {
            groupCountLabel.setVisibility (View.VISIBLE);
        } else {
            membershipContainer.setVisibility (View.VISIBLE);
            departmentLabel.setText (profileModel.getChatButtonLabel (getContext ()));
            departmentLabel.setTextColor (ColorCompat.getColorFromAttr (getContext (), ColorRes.primary_color));
            if (profileModel.getOptInMembers () != null && profileModel.getOptInMembers ().size () == 0) {
                noMembersLabel.setVisibility (View.VISIBLE);
            } else {
                noMembersLabel.setVisibility (View.GONE);
            }
            if (profileModel.getNonOptInMembers () != null && profileModel.getNonOptInMembers ().size () > 0) {
                groupsDivider.setVisibility (View.VISIBLE);
                supervisorLabel.setText (profileModel.getFallbackLabel (getContext ()));
                supervisorLabel.setTextColor (ColorCompat.getColorFromAttr (getContext (), ColorRes.primary_color));
            }
        }
    }

    private void openWebLink () {
        // A blank deep link does nothing; otherwise it is opened with ACTION_VIEW.
        String webLink = profileModel.getChatDeepLinkUri ();
        if (StringUtilsKt.isBlankText (webLink, true)) {
            return;
        }

        Intent intent = new Intent (Intent.ACTION_VIEW);
        intent.setData (Uri.parse (webLink));
        startActivity (intent);
    }

    private static <ArrayElementType> void addIfAbsent (
            ArrayList <ArrayElementType> list,
            ArrayElementType item) {
        // contains compares with equals in a linear scan, so an item already present is not added
        // twice.
        if (!list.contains (item)) {
            list.add (item);
        }
    }


    private void bindDifferentiators () {
        // Sets the job-title and specialty lines and builds one spoken label for the header. The
        // provider type is the primary line. With the UC_CHAT_DIFFERENTIATORS capability,
        // differentiators replace it for TGR records or become the secondary line for others;
        // without it, specialties become the secondary line, after a specialty label. Example, no
        // capability: name "A", type "P", specialties "S" give "A\nP\n" + the specialty_label
        // string + "S".
        String title = profileModel.getName ();
        boolean isMC = getEpicSettings () != null &&
                getEpicSettings ().hasCapability (HaikuCapability.UC_CHAT_DIFFERENTIATORS);

        String primaryString = null;
        String secondaryString = null;
        boolean needSeparator = false;

        if (!StringUtilsKt.isEmptyString (profileModel.getProviderType ())) {
            primaryString = profileModel.getProviderType ();
        }

        if (isMC) {
            if (!StringUtilsKt.isEmptyString (profileModel.getDifferentiators ())) {
                if ("TGR".equals (recordIni)) {
                    primaryString = profileModel.getDifferentiators ();
                } else {
                    secondaryString = profileModel.getDifferentiators ();
                }
            }
        } else {
            if (!StringUtilsKt.isEmptyString (profileModel.getSpecialties ())) {
                secondaryString = profileModel.getSpecialties ();
                needSeparator = true;
            }
        }

        if (StringUtilsKt.isEmptyString (primaryString)) {
            differentiatorsText.setVisibility (View.GONE);
        } else {
            differentiatorsText.setVisibility (View.VISIBLE);
            differentiatorsText.setText (primaryString);
            title = title + "\n" + primaryString;
        }

        if (StringUtilsKt.isEmptyString (secondaryString)) {
            specialtiesText.setVisibility (View.GONE);
        } else {
            specialtiesText.setVisibility (View.VISIBLE);
            specialtiesText.setText (secondaryString);
            title = title + "\n";
            if (needSeparator) {
                title = title + getActivity ().getString (StringIds.specialty_label);
            }
            title += secondaryString;
        }

        AccessibilityUtils.setAccessibleText (headerCard, title);
    }

    private void bindHeader () {
        // The own profile keeps the fixed title; other profiles also get the favourite button and
        // the photo. The name and differentiators are set in both cases.
        headerCard.setVisibility (View.VISIBLE);
        if (!isOwnProfile) {
            bindNameAndPhoto ();
        } else {
            showLoadingTitle ();
        }
        nameText.setText (profileModel.getName ());
        bindDifferentiators ();
    }

    private void bindNameAndPhoto () {
        // The favourite icon and tint follow the model's flag. A TGR record gets a group badge
        // coloured from its colour key. Other records show the loaded thumbnail, or initials with
        // the colour key when no bitmap is available yet.
        titleLabel.setText (profileModel.getName ());

        favoriteButton.setVisibility (View.VISIBLE);
        if (profileModel.isFavorite ()) {
            favoriteButton.setImageDrawable (getResources ().getDrawable (DrawableResources.ic_favorite));
            favoriteButton.setColorFilter (
                    getResources ().getColor (ColorResources.favorite_color),
                    PorterDuff.Mode.SRC_ATOP);
        } else {
            favoriteButton.setImageDrawable (getResources ().getDrawable (DrawableResources.ic_not_favorite));
            favoriteButton.setColorFilter (
                    getResources ().getColor (ColorResources.icon_tint),
                    PorterDuff.Mode.SRC_ATOP);
        }

        if (recordIni.equals ("TGR")) {
            int initialsColor = getActivity ()
                    .getResources ()
                    .getColor (AvatarColor.getUserKeyColor (profileModel.getColorKey ()).getInitialsBackgroundColor ());

            photoView.setBadge (initialsColor, profileModel.getGroupIcon ());
        } else {
            Bitmap bitmap = loadThumbnail (recordIni, recordId, profileModel.getProviderPhotoInfo ());
            if (bitmap != null) {
                photoView.setImage (bitmap);
            } else {
                photoView.setInitials (profileModel.getInitials (), profileModel.getColorKey ());
            }
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater,
                              final ViewGroup container,
                              Bundle savedInstanceState) {

        // The view is built in a fixed order. The section views come first, then the note header
        // chosen by isOwnProfile, then the header card with the photo. The lists come last.
        View view = inflater.inflate (LayoutIds.fragment_user_profile, container, false);
        errorText = (TextView) view.findViewById (ViewIds.error_text);
        headerView = view.findViewById (ViewIds.profile_content);
        emptyStateText = (TextView) view.findViewById (ViewIds.inactive_label);

        bindStuff (view);

        // Both header binders set summaryContainer, statusText, statusTimeText and
        // photoExpandIcon. The own-profile one adds note editing and one shared expand listener.
        if (isOwnProfile) {
            bindPersonalHeader (view);
        } else {
            bindEditHeaderBanner (view);
        }

        bindAutoForwardView (view);
        bindSettingsViews (view);
        bindHeaderCardView (view);
        setupCollapsingToolbar (view);
        bindContactsContainer (view);
        bindOtherContacts (view);
        bindOfficesContainer (view);
        bindRecyclers (view);

        setContentView (view);

        // Any padding on the content view is reset to zero after every layout change.
        view.addOnLayoutChangeListener (new View.OnLayoutChangeListener () {
            @Override
            public void onLayoutChange (View v,
                                        int left,
                                        int top,
                                        int right,
                                        int bottom,
                                        int oldLeft,
                                        int oldTop,
                                        int oldRight,
                                        int oldBottom) {

                headerView.setPadding (0, 0, 0, 0);
            }
        });

        return super.onCreateView (inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        // Without settings nothing else is set up, so the model, availability notifier and photo
        // manager stay null.
        if (getEpicSettings () == null) {
            return;
        }

        setTitle (getResources ().getString (StringIds.profile));
        setSubtitle ("");

        // With no connection the fragment treats the server as read-only.
        if (getEpicConnection () != null) {
            isReadOnlyFlag = getEpicConnection ().getServerInfo ().isReadOnly ();
        } else {
            isReadOnlyFlag = true;
        }

        // Saved state brings back the model, edit mode, load flag and any pending department; the
        // arguments below are read on every create.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey ("userProfileModel")) {
                profileModel = (UserProfile) savedInstanceState.getSerializable ("userProfileModel");
            }
            isEditingGroup = savedInstanceState.getBoolean ("isEditingGroup", false);
            firstLoadFinished = savedInstanceState.getBoolean ("firstLoadFinished", false);
            departmentBeingSet =
                    (DepartmentRecord) savedInstanceState.getSerializable ("DepartmentBeingSet");
            departmentSetResponse =
                    (SetDepartment.Response) savedInstanceState.getSerializable ("SetDeptResponse");
        }

        recordId = getArguments ().getString ("RecordID", "");
        recordIni = getArguments ().getString ("RecordINI", "");
        hideRestartSettings =
                getArguments ().getBoolean ("HIDE_SETTINGS_REQUIRING_ACTIVITY_RESTART", false);

        _conversationBuilderContext = (SearchResultFilter) getArguments ().getSerializable (
                "CONVERSATION_BUILDER_PROFILE_SHORTCUT_CONTEXT");

        // A new empty model is made only when none was restored.
        if (profileModel == null) {
            profileModel = new UserProfile (recordIni, recordId);
        }

        availabilityManager = new AvailabilityNotifier (
                (EpicActivity) getActivity (),
                this);

        // The own profile needs a non-blank ID, the EMP type and an ID equal to the signed-in
        // user's.
        if (!StringUtilsKt.isBlankText (recordId, true) &&
                recordIni.equals ("EMP") &&
                recordId.equals (getEpicSettings ().getUserID ())) {
            isOwnProfile = true;
        }

        providerPhotoLoader = new ProviderPhotoManager (this);
    }

    private LocaleFormatting getLocaleFormatting () {
        // Returns null when the fragment is detached or the activity has no application.
        if (getHaikuActivity () == null) {
            return null;
        }
        if (getHaikuActivity ().getApplication () == null) {
            return null;
        }
        return ((HaikuApplication) getHaikuActivity ().getApplication ()).getLocaleSettings ();
    }

    private String buildChatSettingsSummary () {
        // Collects the names of the chat settings that are available: availability, then auto
        // forwarding. One item uses the single format, and none returns null. Two items use the
        // groups format when the server has UC_OPT_IN_GROUPS and the pair format otherwise.
        // Example: both available, no groups capability, gives the pair format filled with the
        // availability and auto_forwarding strings.
        ArrayList <String> items = new ArrayList<> ();
        if (AvailabilityUtils.isAvailabilityEnabled (getEpicSettings ())) {
            items.add (getString (StringIds.availability));
        }
        if (AutoForwardingHelper.hasAutoForwardingCapability (getEpicSettings ())) {
            items.add (getString (StringIds.auto_forwarding));
        }
        boolean showOptInGroups =
                getEpicSettings ().hasCapability (HaikuCapability.UC_OPT_IN_GROUPS);

        if (items.size () > 1) {
            if (items.size () == 2) {
                if (showOptInGroups) {
                    return String.format (
                            getContext ().getResources ().getString (StringIds.chat_settings_summary_groups),
                            items.get (0),
                            items.get (1));
                } else {
                    return String.format (
                            getContext ().getResources ().getString (StringIds.chat_settings_summary_pair),
                            items.get (0),
                            items.get (1));
                }
            } else {
                // With three or more items, all but the last are joined by the localizer, and the
                // result fills the first slot of the same formats.
                List <String> first = items.subList (0, items.size () - 1);
                AllergyLocalizer localizer = new AllergyLocalizer (getLocaleFormatting ());
                String translatedList = localizer.getLocalization (first);

                if (showOptInGroups) {
                    return String.format (
                            getContext ().getResources ().getString (StringIds.chat_settings_summary_groups),
                            translatedList,
                            items.get (items.size () - 1));
                } else {
                    return String.format (
                            getContext ().getResources ().getString (StringIds.chat_settings_summary_pair),
                            translatedList,
                            items.get (items.size () - 1));
                }
            }
        } else if (items.size () == 1) {
            return String.format (
                    getContext ().getResources ().getString (StringIds.chat_settings_summary_single),
                    items.get (0));
        } else {
            return null;
        }
    }

    private void bindEditHeaderBanner (View view) {
        // Note header for other profiles. The whole note container toggles expansion with its own
        // listener.
        summaryContainer = (RelativeLayout) view.findViewById (ViewIds.note_container);
        summaryContainer.setBackgroundColor (
                ColorCompat.getColorFromAttr (getContext(), ColorRes.note_background_color));

        summaryContainer.setOnClickListener (new ExpandNoteClickListener ());

        statusText = (TextView) summaryContainer.findViewById (ViewIds.note_text);
        statusTimeText = (TextView) summaryContainer.findViewById (ViewIds.note_date);

        photoExpandIcon = (ImageView) summaryContainer.findViewById (ViewIds.note_expand);
        photoExpandIcon.setColorFilter (getResources ().getColor (ColorResources.icon_tint));
    }

    private void bindPersonalHeader (View view) {
        // Note header for the own profile: the container is always shown. The edit icon opens the
        // note dialog only on a writable server, and onNoteSaved receives the text.
        summaryContainer = (RelativeLayout) view.findViewById (ViewIds.note_container);
        summaryContainer.setVisibility (View.VISIBLE);
        summaryContainer.setBackgroundColor (getResources ().getColor (ColorResources.icon_tint));
        ImageView personalNoteIcon = (ImageView) summaryContainer.findViewById (ViewIds.note_edit);
        if (!isReadOnlyFlag) {
            personalNoteIcon.setVisibility (View.VISIBLE);
            personalNoteIcon.setColorFilter (
                    ColorCompat.getColorFromAttr (getContext(), ColorRes.note_edit_color),
                    PorterDuff.Mode.SRC_ATOP);
            personalNoteIcon.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    PersonalNoteDialog dialog = PersonalNoteDialog.newInstance (profileModel.getPersonalNote ());
                    dialog.setTargetFragment (
                            UserProfileFragment.this,
                            EDIT_NOTE_DIALOG_FRAGMENT_REQUEST_CODE);
                    dialog.show (getFragmentManager (), "EditNoteDialogFragment");
                }
            });
        } else {
            personalNoteIcon.setVisibility (View.GONE);
        }

        LinearLayout statusHolder = (LinearLayout) view.findViewById (ViewIds.note_holder);
        // The holder and the icon share one expand listener, so they keep a single expanded
        // state.
        ExpandNoteClickListener expandListener = new ExpandNoteClickListener ();
        statusHolder.setOnClickListener (expandListener);
        statusText = (TextView) summaryContainer.findViewById (ViewIds.note_text);
        statusText.setTextColor (
                getResources ().getColor (ColorResources.own_note_text));
        statusTimeText = (TextView) summaryContainer.findViewById (ViewIds.note_date);
        statusTimeText.setTextColor (getResources ().getColor (ColorResources.own_note_date));
        photoExpandIcon = (ImageView) summaryContainer.findViewById (ViewIds.note_expand);
        photoExpandIcon.setColorFilter (getResources ().getColor (ColorResources.own_note_text));
        photoExpandIcon.setOnClickListener (expandListener);
    }
}
