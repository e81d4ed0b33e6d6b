/*
 * Builds and drives a navigation drawer: a profile header with avatar and availability badge, a
 * logout row, quick-activity icons, patient-area entries, user entries, and an expandable action
 * menu that takes the place of both entry sections while open. onCreateView wires these in a fixed
 * order, then attaches badge button fragments to the containers collected in entryViews. A shift
 * sign-in button is driven by a server command and ShiftTimeFragment callbacks through the shared
 * syncStatus field. Patient summary jump buttons share buttonState, kept in step by
 * HyperspaceFragment callbacks and a 30-second loadingTimer fallback. Drawer open and close hooks
 * refresh badges and reset transient state.
 */
package com.brivitra.haiku.android;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.platform.Platform2;

import com.brivitra.communication.Command;
import com.brivitra.communication.CommandName;
import com.brivitra.communication.CommandOption;
import com.brivitra.communication.ContextType;
import com.brivitra.debugutility.CustomerDebugUtilityActivity;
import com.brivitra.haiku.android.availability.AvailabilityUtils;
import com.brivitra.haiku.android.availability.command.AvailabilityInfo;
import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.haiku.android.clinicalreview.PatientPhotoFragment2;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.menu.ActionMenuItem;
import com.brivitra.haiku.android.infrastructure.menu.MenuButtonFragment;
import com.brivitra.haiku.android.infrastructure.navigation.AccountType;
import com.brivitra.haiku.android.infrastructure.view.QuickActivitySelection;
import com.brivitra.haiku.android.infrastructure.view.RoverToolTipViewGroup;
import com.brivitra.haiku.android.jumpToHyperspace.HyperspaceFragment;
import com.brivitra.haiku.android.jumpToHyperspace.HyperspaceListener;
import com.brivitra.haiku.android.jumpToHyperspace.J2HButton;
import com.brivitra.haiku.android.logout.PatientsTakenFragment;
import com.brivitra.haiku.android.notifications.badgemanager.BadgeManager;
import com.brivitra.haiku.android.notifications.badgemanager.Badges;
import com.brivitra.haiku.android.notifications.badgemanager.command.FetchBadges;
import com.brivitra.haiku.android.profile.AvatarFragment;
import com.brivitra.haiku.android.profile.ContactHelper;
import com.brivitra.haiku.android.profile.UserInitialsView;
import com.brivitra.haiku.android.profile.UserProfileFragment;
import com.brivitra.haiku.android.syncmanager.ShiftStatus;
import com.brivitra.haiku.android.syncmanager.ShiftTimeFragment;
import com.brivitra.haiku.android.syncmanager.SignInState;
import com.brivitra.haiku.android.util.BundleUtils;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.StringUtilsKt;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.util.Accessibility;
import com.brivitra.util.DateUtil;
import com.brivitra.util.MenuActionProvider;
import design.branding.themes.ColorCompat;
import design.branding.themes.Decoration;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Hosts four child-fragment callback interfaces: shift sign-in results, avatar photo loading,
 * hyperspace session state, and the patients-taken prompt shown before logout.
 */
public class DrawerMenuFragment extends AbstractMenuFragment implements ShiftTimeFragment.ShiftListener, AvatarFragment.AvatarHost, HyperspaceListener, PatientsTakenFragment.PatientsTakenHost
{
    /**
     * Menu entry of the last item passed to bindPatientSummaryView. When it is PatientSummary, the
     * previous patientButton stays visible while a new one is set up.
     */
    protected MenuEntry currentMenuEntry;
    private NavigationMenuItem logoutItem;
    private ImageView expandArrow;
    /**
     * First menu view that onResult finds selected. onResult never replaces it once set, and the
     * global layout listener in onActivityCreated scrolls it into view.
     */
    private View selectedView;

    private LinearLayout scrollTopShadow;
    private LinearLayout scrollBottomShadow;
    private LinearLayout patientEntriesLayout;
    private LinearLayout expandableMenu;
    private LinearLayout moreEntriesLayout;

    private View userDivider;
    private View patientDivider;

    private FrameLayout patientContainer;
    private ScrollView scrollView;
    /**
     * Jump button inside the most recently selected entry view, or null when that layout has none.
     * updateButtonStates applies each state change to it as well as to patientSummaryButton.
     */
    protected J2HButton patientButton;

    private HyperspaceFragment jumpToHyperspaceFragment;
    /**
     * Jump button of the PatientSummary entry. It is kept so its state follows buttonState and so
     * the click handler can ask it whether the tapped view is its icon.
     */
    private J2HButton patientSummaryButton;
    /**
     * Fallback timer started by each jump button click. After 30 seconds it resets the buttons out
     * of Loading. It is cancelled when any Enabled state arrives, or in onDestroy.
     */
    private Timer loadingTimer;

    /**
     * Running position for item views. populateMenuEntries sets it to the number of menu entries,
     * and populateExpandableMenu continues numbering from there, so it must run afterwards.
     */
    private int nextEntryIndex;
    private Button shiftStatusButton;

    private UserInitialsView profileAvatar;
    private AvatarFragment profileManager;

    /**
     * Copied from the ProfilePhoto security point in onCreateView before initViews runs, because
     * setupProfileSection reads it to decide whether the avatar gets a tap handler.
     */
    private boolean profilePhotoEnabled;
    private ImageView headerIcon;

    private LinearLayout logoutLayout;
    private TextView logoutLabel;
    private LinearLayout quickActivityLayout;

    // Badge containers waiting for their button fragments, filled while the menu entries are created
    private HashMap<MenuEntry, ViewGroup> entryViews = new HashMap<>();


    /**
     * Assigns headerIcon before calling updateLogoutIcon, which draws into it, and creates
     * logoutItem before applyItemState binds the logout label's click. The header text size
     * depends on setupProfileSection's result: true when photos are usable, false when the avatar
     * is hidden.
     */
    private void initViews(final View root)
    {
        headerIcon = root.findViewById(R.id.iconLogout);
        // Draws the collapsed form of the icon; populateMenuEntries redraws it in expanded form
        // when there are no quick-activity icons.
        updateLogoutIcon(false);

        logoutLayout = root.findViewById(R.id.layout_logout);
        logoutLabel = root.findViewById(R.id.text_logout);

        logoutItem  = new NavigationMenuItem(MenuEntry.NavigationTrigger.Logout);

        applyItemState(logoutLabel, logoutItem, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onLogoutClicked();
            }
        });

        // When photos are not usable, false is passed, and the name is set to 20sp instead of the
        // layout's size.
        bindProfileHeader(root, setupProfileSection(root));

        // Must be assigned here, before populateMenuEntries adds quick-activity views to it and
        // sets its visibility.
        quickActivityLayout = root.findViewById(R.id.layout_header_icon_container);

    }

    /**
     * Returns true when AvatarFragment allows photos, after finding or adding the headless
     * AvatarFragment under a fixed tag. Reusing the tagged instance avoids a second copy when the
     * child fragment manager has restored its fragments. Otherwise it hides the avatar layout and
     * returns false, leaving profileManager null.
     */
    private boolean setupProfileSection(View root)
    {
        profileAvatar = root.findViewById(R.id.avatar_initials);

        boolean usePhotos = AvatarFragment.canUsePhotos(this);

        if (usePhotos)
        {
            // The tag lookup returns an AvatarFragment the child fragment manager already holds,
            // for example one restored after a configuration change.
            if (getChildFragmentManager().findFragmentByTag("DrawerNavigationMenuMyProfileManagerTag") == null)
            {
                profileManager = new AvatarFragment();

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(profileManager, "DrawerNavigationMenuMyProfileManagerTag");
                ft.commit();
            }
            else
            {
                profileManager = (AvatarFragment) getChildFragmentManager().findFragmentByTag("DrawerNavigationMenuMyProfileManagerTag");
            }
        }

        if (!usePhotos)
        {
            final ViewGroup avatarLayout = root.findViewById(R.id.layout_avatar);
            avatarLayout.setVisibility(View.GONE);
            return false;
        }

        // If camera count is less than 1, then the photo action is disabled as well.
        if (!UserProfileFragment.isUnifiedDirectoryAvailable(getEpicSettings()) && profilePhotoEnabled)
        {
            // The tap handler and the disabled sign are set up only when profile photos are
            // enabled and the unified directory is unavailable. canChangeProfilePhoto returns true
            // when the photo is locked. A tap therefore opens the photo action only when it
            // returns false, checked at tap time, and the sign shows when it returns true.
            profileAvatar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!canChangeProfilePhoto())
                    {
                        profileManager.onPhotoClicked();
                    }
                }
            });

            final ImageView avatarDisabledSign = (ImageView) root.findViewById(R.id.avatar_disabled_sign);
            avatarDisabledSign.setVisibility(canChangeProfilePhoto() ? View.VISIBLE : View.GONE);
        }

        return true;
    }

    /**
     * Returns true when any of three conditions holds: the ProfilePhoto security point is not
     * Enabled, the server is read-only, or the device reports no camera. Callers treat true as the
     * photo being locked.
     */
    private boolean canChangeProfilePhoto()
    {
        return getEpicSettings().getAccessibility(HaikuSecurityPoint.ProfilePhoto) != Accessibility.Enabled ||
                //Profile Photo is read-only
                getEpicSettings().getServerInfo().isReadOnly() ||
                Camera.getNumberOfCameras() < 1;
    }

    /**
     * Fills the header with the user name and department name. It shows the profile icons row only
     * when both the IP sign-in/out and unified directory points are Enabled. It makes the whole
     * header open the profile when the unified directory is available.
     */
    private void bindProfileHeader(View root, boolean isCompactMode)
    {
        View body = root.findViewById(R.id.view_navigation_my_profile);
        TextView nameTextView = body.findViewById(R.id.text_name);

        nameTextView.setText(getEpicSettings().getUserName());

        if (!isCompactMode)
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 20);

        ((TextView) body.findViewById(R.id.text_team)).setText(getEpicSettings().getDepartment().getName());

        if (getEpicSettings() != null)
        {
            final boolean ipInOutAvailable = getEpicSettings().getAccessibility(HaikuSecurityPoint.IPSignInOrOut) == Accessibility.Enabled;
            final boolean unifiedDirectoryAvailable = getEpicSettings().getAccessibility(HaikuSecurityPoint.UnifiedDirectory) == Accessibility.Enabled;

            if (ipInOutAvailable && unifiedDirectoryAvailable)
            {
                LinearLayout icons = (LinearLayout) body.findViewById(R.id.layout_profile_icons_container);
                icons.setVisibility(View.VISIBLE);
            }
        }

        // The item carries the unified directory accessibility, so handleMenuItemClick can show a
        // disabled message instead of navigating.
        ActionMenuItem.ActionMenuItemBuilder builder = new ActionMenuItem.ActionMenuItemBuilder();

        builder.setTitleResId(R.string.my_profile);
        builder.setLabel("MY PROFILE");
        builder.setAccessibility(getEpicSettings().getAccessibility(HaikuSecurityPoint.UnifiedDirectory));

        final ActionMenuItem profileItem = builder.build();

        if (UserProfileFragment.isUnifiedDirectoryAvailable(getEpicSettings()))
        {
            body.setOnClickListener(v -> handleMenuItemClick(profileItem, v));
        }
    }

    /**
     * With no decoration and decoration changes supported, picks the up or forward-up icon from
     * logoutExpanded. In the other case the drawable is replaced only when expanded. Either way
     * the drawable is mutated before tinting, so the colour filter does not reach other users of
     * the same drawable resource.
     */
    private void updateLogoutIcon(boolean logoutExpanded)
    {
        boolean supportDecorations = Decoration.canChangeDecorations();
        if (ColorCompat.getDecoration(getEpicSettings()) == Decoration.None && supportDecorations)
        {
            int up = logoutExpanded ? R.drawable.logout_icon_up : R.drawable.logout_icon_forward_up;
            headerIcon.setImageDrawable(getResources().getDrawable(up));
            headerIcon.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.drawer_icon_tint), PorterDuff.Mode.SRC_ATOP);
        }
        else
        {
            if (logoutExpanded)
            {
                headerIcon.setImageDrawable(getResources().getDrawable(R.drawable.logout_icon_white_up));
            }

            headerIcon.getDrawable().mutate().setColorFilter(getResources().getColor(R.color.drawer_icon_tint), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onCaptureFinished()
    {

    }

    @Override
    public void showLoading()
    {
        profileAvatar.showProgress();
    }

    /**
     * Closes the shift dialog on cancel without changing syncStatus or the button label.
     */
    @Override
    public void onCancelled()
    {
        ShiftTimeFragment.removeShiftFragment(getChildFragmentManager());
    }

    /**
     * Replaces the avatar background with a round drawable made from the bitmap by ContactHelper.
     */
    @Override
    public void setPhoto(Bitmap photo)
    {
        Drawable circleAvatarNew = ContactHelper.createRoundAvatar(getHaikuActivity(), photo, true);
        profileAvatar.setBackground(circleAvatarNew);
    }

    @Override
    public void hideLoading()
    {
        profileAvatar.hideProgress();
    }

    /**
     * Registered only by setupPatientFragments, so it runs only when a patient is shown. It does
     * nothing while the expandable menu is open, because that menu hides the patient section and
     * setPatientSectionVisible has already hidden both shadows.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged()
        {
            if (isExpandableMenuOpen())
                return;

            // Example: a container top of 40 against a drawing-rect top of 120 gives 40 <= 120, so
            // the top shadow shows. A container bottom of 900 against a visible bottom of 800
            // shows the bottom shadow.
            Rect patientContainerRect = new Rect();
            patientContainer.getHitRect(patientContainerRect);

            Rect scrollViewRect = new Rect();
            scrollView.getDrawingRect(scrollViewRect);

            // Show a shadow on each side where the patient photo reaches past the visible scroll area
            if (patientContainerRect.top <= scrollViewRect.top)
            {
                scrollTopShadow.setVisibility(View.VISIBLE);
                // bringToFront keeps the shadow drawn above the sibling views in its parent.
                scrollTopShadow.bringToFront();
            }
            else
            {
                scrollTopShadow.setVisibility(View.GONE);
            }

            if (patientContainerRect.bottom > scrollViewRect.bottom)
            {
                scrollBottomShadow.setVisibility(View.VISIBLE);
                scrollBottomShadow.bringToFront();
            }
            else
            {
                scrollBottomShadow.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Ignores clicks until a non-blank user ID is known. A Disabled item shows a toast built from
     * its platform-specific message, with the profile title as the format argument. Any other
     * accessibility hands the item to the activity's restoreState.
     */
    private void handleMenuItemClick(ActionMenuItem item, View view)
    {
        if (StringUtilsKt.isBlankText(getEpicSettings().getUserID(), true))
        {
            return;
        }

        if (item.getAccessibility() == Accessibility.Disabled)
        {
            int msgId = item.getDisabledMessageId(Platform2.getAppInfo().isMobile());
            Toast.makeText(getHaikuActivity(), getString(msgId, getString(R.string.my_profile)), Toast.LENGTH_SHORT).show();
        }
        else
        {
            getHaikuActivity().restoreState(item, null);
        }
    }

    private void onExpandButtonClick(View view)
    {
        toggleExpandableMenu();
    }

    /**
     * Hands the current syncStatus to the shift dialog fragment, so syncStatus must be set before
     * the dialog opens.
     */
    private void showSyncDialog()
    {
        ShiftTimeFragment.addShiftFragment(getChildFragmentManager(), syncStatus);
    }

    private void requestShiftStatus()
    {
        ShiftStatus.Request request = new ShiftStatus.Request();
        Command<ShiftStatus.Request, ShiftStatus.Response> command = getEpicConnection().createCommand("Epic.Mobile.HomeHealth.ShiftStatus", request, ShiftStatus.Response.class);
        command.addOption(CommandOption.SuppressConnectionErrors);
        command.beginExecuteWithEvents(this);
    }

    /**
     * A command failure, or a non-blank error message in the response, switches the button to
     * retry; the message is also shown as a toast. On success syncStatus takes the reported state,
     * the label shows signed in or signed out, and taps open the shift dialog unless a sync is
     * running.
     */
    @CommandName(name = "Epic.Mobile.HomeHealth.ShiftStatus")
    public void processShiftStatusResponse(Command<ShiftStatus.Request, ShiftStatus.Response> command)
    {
        if (command.hasError())
        {
            showShiftStatusError();
        }
        else
        {
            ShiftStatus.Response response = command.getResponse();
            if (!StringUtilsKt.isBlankText(response.getErrorMessage(), false))
            {
                showShiftStatusError();
                Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Must be set before the listener below can run, because both the toast wording
                // and showSyncDialog read it.
                syncStatus = response.getSignedIn();
                shiftStatusButton.setText(syncStatus.equals(SignInState.SignedIn) ? getString(R.string.shift_status_signed_in) : getString(R.string.shift_status_signed_out));
                shiftStatusButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // While any sync runs, the dialog is refused with a toast whose wording
                        // depends on the current sign-in state.
                        final boolean syncInProgress = getHaikuApplication().getSyncManager().isAnySyncing();

                        if (syncInProgress)
                        {
                            Toast errorToast = Toast.makeText(getContext(),
                                    syncStatus.equals(SignInState.SignedIn) ? R.string.sync_in_progress_signed_in : R.string.sync_in_progress_signed_out,
                                    Toast.LENGTH_SHORT);
                            errorToast.show();
                            return;
                        }

                        showSyncDialog();
                    }
                });
            }
        }
    }

    /**
     * Marks syncStatus as Error and turns the button into a retry that sends the status request
     * again. The button is made visible so the retry can be reached.
     */
    private void showShiftStatusError()
    {
        syncStatus = SignInState.Error;
        shiftStatusButton.setVisibility(View.VISIBLE);
        shiftStatusButton.setText(getString(R.string.shift_status_retry));
        shiftStatusButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                requestShiftStatus();
            }
        });
    }

    /**
     * Marks the view whose tag equals the result as selected and all others as not. Quick-activity
     * items use their QuickActivitySelection child; the rest use the activated state. A null
     * result or a missing view tree changes nothing. Views are found by tag, so each menu item
     * view must carry its NavigationMenuItem as tag.
     */
    @Override
    public void onResult(NavigationMenuItem result)
    {
        if (result != null &&
                this.getView() != null)
        {
            for (NavigationMenuItem menuItem : menuEntries)
            {
                View menuView = this.getView().findViewWithTag(menuItem);
                // Selection uses equals, not identity, so a result equal to an entry selects it
                // even when it is a different object.
                boolean selected = menuItem.equals(result);

                if (isQuickActivityItem(menuItem))
                {
                    QuickActivitySelection quickActivitySelection =
                            (QuickActivitySelection) menuView.findViewById(R.id.quick_activity_item_selection);

                    if (quickActivitySelection != null)
                    {
                        quickActivitySelection.setSelected(selected);
                    }
                }
                else
                {
                    menuView.setActivated(selected);
                }

                if (selected)
                {
                    // Only the first selected view is kept; the layout listener in
                    // onActivityCreated reads it once to scroll it into view.
                    if (selectedView == null)
                        selectedView = menuView;

                    if (isJ2hEnabled)
                        bindPatientSummaryView(menuItem, menuView);
                }
            }

            getHaikuActivity().setScreenOverride(null);
        }
    }

    /**
     * Makes the selected entry's jump button the current patientButton. The button is set up only
     * when jumping is enabled, the item belongs to the patient workspace, the button differs from
     * the current one, and patient context is available. The old button is hidden first unless the
     * last entry was PatientSummary. patientButton and currentMenuEntry are updated in every case,
     * even when the button is null.
     */
    private void bindPatientSummaryView(NavigationMenuItem menuItem, View menuView)
    {
        J2HButton button = menuView.findViewById(R.id.iconButton_patientSummary);

        if (isJ2hEnabled &&
                menuItem.getWorkspaces() != null &&
                menuItem.getWorkspaces().contains(AccountType.Patient) &&
                (button == null || !button.equals(patientButton)) &&
                isPatientContextAvailable())
        {
            if (patientButton != null && currentMenuEntry != MenuEntry.PatientSummary)
                patientButton.setVisibility(View.GONE);
            setupPatientSummaryButton(button, menuItem);
        }

        patientButton = button;

        currentMenuEntry = menuItem.getMenuEntry();
    }

    /**
     * Uses the custom view from createMenuEntryView when there is one and returns it as the item
     * root. Otherwise it falls back to the base binding on itemRoot.
     */
    @Override
    protected ViewGroup bindItemView(LayoutInflater inflater, ViewGroup menuContainer, ViewGroup itemRoot, NavigationMenuItem menuItem)
    {
        ViewGroup menuView = createMenuEntryView(inflater, menuItem);
        if (menuView != null)
        {
            return menuView;
        }

        super.bindItemView(inflater, menuContainer, itemRoot, menuItem);
        return itemRoot;
    }

    /**
     * Reattaches this fragment as the hyperspace listener, which onPause clears again. It then
     * refreshes the PatientSummary jump button when jumping is enabled and patient context exists.
     * The loop stops at the first PatientSummary entry.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (jumpToHyperspaceFragment != null)
        {
            jumpToHyperspaceFragment.setListener(this);
        }

        for (NavigationMenuItem item : menuEntries)
        {
            if (item.getMenuEntry() == MenuEntry.PatientSummary &&
                    isJ2hEnabled &&
                    isPatientContextAvailable())
            {

                if (getView() != null)
                {
                    View view = getView().findViewWithTag(item);
                    J2HButton button = view.findViewById(R.id.iconButton_patientSummary);
                    setupPatientSummaryButton(button, item);
                }
                break;
            }
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();

        if (jumpToHyperspaceFragment != null)
        {
            jumpToHyperspaceFragment.clearListener();
        }
    }

    /**
     * Cancels the pending loading timer so its task no longer posts button updates after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if (loadingTimer != null)
        {
            loadingTimer.cancel();
            loadingTimer = null;
        }

        super.onDestroy();
    }

    /**
     * Resets transient state: it dismisses the hyperspace snackbar, collapses the expandable menu
     * so the sections are back the next time the drawer opens, and returns the logout label to
     * white.
     */
    @Override
    public void onDrawerClosed()
    {
        super.onDrawerClosed();

        if (jumpToHyperspaceFragment != null)
        {
            jumpToHyperspaceFragment.dismissSnackbar();
        }

        if (isExpandableMenuOpen())
        {
            toggleExpandableMenu();
        }

        setLogoutTextColor(false);
    }

    /**
     * Refreshes the quick-activity badge tooltips and the availability badge each time the drawer
     * opens.
     */
    @Override
    public void onDrawerOpened()
    {
        super.onDrawerOpened();
        updateAllBadges();
        updateAvailabilityBadge();
    }

    /**
     * Asks the avatar fragment to load chat settings only when AvailabilityUtils has none for
     * these settings. profileManager is null when photos are unusable, so nothing loads in that
     * case.
     */
    @Override
    public void onPanelStart()
    {
        if (profileManager != null &&
                getEpicSettings() != null &&
                AvailabilityUtils.getChatSettings(getEpicSettings()) == null)
        {
            profileManager.loadChatSettings();
        }

    }

    private boolean isExpandableMenuOpen()
    {
        return expandableMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.drawer_menu_fragment_layout;
    }

    /**
     * Returns 0 for a null item, and createMenuEntryView treats 0 as no icon. Items without a menu
     * entry return their action message id; the rest use the entry's small icon.
     */
    @Override
    protected int getIconResId(NavigationMenuItem menuItem)
    {
        if (menuItem == null) {
            return 0;
        }
        if (menuItem.getMenuEntry() == null) {
            return menuItem.getActionMessageId();
        }
        return menuItem.getMenuEntry().getSmallIconResID();
    }

    /**
     * Inflates the expandable layout rather than getLayoutResId's layout, then caches views. Call
     * order matters: profilePhotoEnabled is set before initViews reads it. initViews assigns
     * quickActivityLayout and logoutLayout before populateMenuEntries uses them.
     * populateMenuEntries sets nextEntryIndex before populateExpandableMenu, and entryViews is
     * read only after both have run.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.expandable_drawer_menu_fragment_layout, container, /*attachToRoot:*/false);

        patientContainer = root.findViewById(R.id.patient_photo_container);

        patientDivider = root.findViewById(R.id.patient_divider);

        scrollView = root.findViewById(R.id.scrollView);
        scrollTopShadow = root.findViewById(R.id.ls_scroll_view_shadow_top);
        scrollBottomShadow = root.findViewById(R.id.ls_scroll_view_shadow_bottom);

        patientEntriesLayout = root.findViewById(R.id.hs_patient_area_entries_container);
        userDivider = root.findViewById(R.id.user_divider);
        moreEntriesLayout = root.findViewById(R.id.hs_more_entries);
        expandableMenu = root.findViewById(R.id.hs_expandable_menu);
        shiftStatusButton = root.findViewById(R.id.drawer_shift_status);

        final boolean manageProfileAvail = getEpicSettings().getAccessibility(HaikuSecurityPoint.ProfilePhoto) == Accessibility.Enabled;
        profilePhotoEnabled = manageProfileAvail;

        ImageView studioBackdoor = (ImageView) root.findViewById(R.id.haiku_logo);
        studioBackdoor.setOnTouchListener(CustomerDebugUtilityActivity.createLongPressListener(getContext()));
        // Catch touch events so they don't get passed to the content underneath the menu
        root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            }
        });

        initViews(root);
        setupPatientFragments();
        populateMenuEntries(inflater);
        populateExpandableMenu(inflater);
        setupShiftStatusButton();

        LinearLayout expand = root.findViewById(R.id.layout_expand_icon);
        expand.setOnClickListener(this::onExpandButtonClick);

        expandArrow = root.findViewById(R.id.img_expand_arrow);

        // Each badge container recorded by createMenuEntryView gets a MenuButtonFragment, but only
        // for entries Enabled for these settings and only when newInstance returns one. The
        // fragment is tagged with the entry's button fragment class name, and replace swaps out
        // any fragment already in that container.
        for (MenuEntry entry : entryViews.keySet())
        {
            if (entry.getAccessibility(getEpicSettings()) == Accessibility.Enabled) {

                MenuButtonFragment fragment = MenuButtonFragment.newInstance(getHaikuApplication(), entry);
                if (fragment == null) {
                    continue;
                }

                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.replace(entryViews.get(entry).getId(), fragment,  entry.getButtonFragmentClass().getName());
                ft.commit();
            }
        }
        // Emptied after use, so a later onCreateView starts from an empty map and does not attach
        // fragments to containers from an earlier layout.
        entryViews.clear();

        return root;
    }

    /**
     * Forwards each result to every child fragment after the base handling, so requests started by
     * child fragments reach them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        if (fragments != null)
        {
            for (Fragment fragment : fragments)
            {
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Registers for page results and applies the current page at once, so selectedView may already
     * be set before the first layout. Jumping is set up last, and only when enabled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (activityListener != null)
        {
            activityListener.setResultCallback(this);
            onResult(activityListener.getPage());
        }

        scrollView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        // The listener stays attached across layouts until a selected view exists.
                        // It then makes one scroll attempt and removes itself.
                        if (selectedView != null)
                        {
                            // Example: a selected item bottom of 900 against a visible bottom of
                            // 700 gives an offset of 200, and the view scrolls to y 200. An item
                            // already in view gives 0, and no scroll happens.
                            int offset = computeScrollOffset(selectedView);

                            if (offset != 0)
                            {
                                scrollView.scrollTo(scrollView.getScrollX(), offset);
                            }

                            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        if (isJ2hEnabled)
        {
            setupJumpToHyperspace();
        }
    }

    /**
     * Always creates a new worker fragment and removes any one already tagged J2H_WORKER in a
     * separate transaction before adding it. Only the new instance stays added, and onResume
     * connects it as listener.
     */
    private void setupJumpToHyperspace()
    {
        jumpToHyperspaceFragment = HyperspaceFragment.newInstance();

        Fragment oldFragment = getChildFragmentManager().findFragmentByTag("J2H_WORKER");

        if (oldFragment != null)
        {
            FragmentTransaction ft2 = getChildFragmentManager().beginTransaction();
            ft2.remove(oldFragment);
            ft2.commit();
        }

        FragmentTransaction ft3 = getChildFragmentManager().beginTransaction();
        ft3.add(jumpToHyperspaceFragment, "J2H_WORKER");
        ft3.commit();
    }

    /**
     * Runs only when a patient is shown. It finds or creates three photo fragments from the
     * PatientHeader item's class: the main one plus top and bottom copies flagged
     * FromDrawerTopOrBottom. When the main fragment sets a photo, the copies hide theirs. The
     * scroll listener, the container and the divider follow.
     */
    private void setupPatientFragments()
    {
        if (patientContainer != null && hasPatient)
        {
            NavigationMenuItem pi = new NavigationMenuItem(MenuEntry.NavigationTrigger.PatientHeader);
            Class fragmentClass = pi.getActivityClass();

            if (fragmentClass != null)
            {
                PatientPhotoFragment2 patientFragment =
                        (EncounterImageFragment) getChildFragmentManager().findFragmentByTag("com.brivitra.rover.patientFragment");

                if (patientFragment == null)
                {
                    try
                    {
                        // Class.newInstance needs an accessible no-argument constructor. If it
                        // fails, InstantiationException or IllegalAccessException is printed, the
                        // fragment stays null, and it is not added.
                        patientFragment = (EncounterImageFragment) fragmentClass.newInstance();
                        Bundle args = new Bundle();
                        args.putBoolean("FromDrawer", true);
                        BundleUtils.setFragmentArguments(patientFragment, args);
                    }
                    catch (java.lang.InstantiationException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (patientFragment != null)
                {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.patient_photo_container, patientFragment, "com.brivitra.rover.patientFragment");
                    ft.commit();
                }

                EncounterImageFragment patientFragmentTop =
                        (EncounterImageFragment) getChildFragmentManager().findFragmentByTag("com.brivitra.rover.patientFragmentTop");

                if (patientFragmentTop == null)
                {
                    try
                    {
                        patientFragmentTop = (EncounterImageFragment) fragmentClass.newInstance();
                        Bundle args = new Bundle();
                        args.putBoolean("FromDrawer", true);
                        args.putBoolean("FromDrawerTopOrBottom", true);
                        BundleUtils.setFragmentArguments(patientFragmentTop, args);
                    }
                    catch (java.lang.InstantiationException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (patientFragmentTop != null)
                {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.patient_photo_container_top, patientFragmentTop, "com.brivitra.rover.patientFragmentTop");
                    ft.commit();
                }


                EncounterImageFragment patientFragmentBottom =
                        (EncounterImageFragment) getChildFragmentManager().findFragmentByTag("com.brivitra.rover.patientFragmentBottom");

                if (patientFragmentBottom == null)
                {
                    try
                    {
                        patientFragmentBottom = (EncounterImageFragment) fragmentClass.newInstance();
                        Bundle args = new Bundle();
                        args.putBoolean("FromDrawer", true);
                        args.putBoolean("FromDrawerTopOrBottom", true);
                        BundleUtils.setFragmentArguments(patientFragmentBottom, args);
                    }
                    catch (java.lang.InstantiationException e)
                    {
                        e.printStackTrace();
                    }
                    catch (IllegalAccessException e)
                    {
                        e.printStackTrace();
                    }
                }

                if (patientFragmentBottom != null)
                {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.patient_photo_container_bottom, patientFragmentBottom, "com.brivitra.rover.patientFragmentBottom");
                    ft.commit();
                }


                if (patientFragment != null)
                {
                    final PatientPhotoFragment2 top = patientFragmentTop;
                    final PatientPhotoFragment2 bottom = patientFragmentBottom;

                    patientFragment.setPhotoChangeListener(new PatientPhotoFragment2.PhotoChangeListener()
                    {
                        @Override
                        public void onPhotoSet()
                        {
                            if (top != null)
                                top.showPatientPhoto(false);

                            if (bottom != null)
                                bottom.showPatientPhoto(false);
                        }
                    });
                }
            }

            // Shadows are tracked only while a patient section exists.
            scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);

            patientContainer.setVisibility(View.VISIBLE);
            patientDivider.setVisibility(View.VISIBLE);
        }
    }

    private boolean isQuickActivityItem(NavigationMenuItem menuItem)
    {
        return menuItem.isSpecialEntry();
    }

    /**
     * Adds one view per action item to the expandable menu, numbering on from nextEntryIndex.
     * Example: with 6 menu entries the first action item gets index 6 and the counter ends past
     * the last item.
     */
    private void populateExpandableMenu(LayoutInflater inflater)
    {
        List<ActionMenuItem> menuItems = this.buildMenuItems(getEpicSettings());

        for (ActionMenuItem item : menuItems)
        {
            View menuItemView = createItemView(inflater, expandableMenu, item, nextEntryIndex++);
            expandableMenu.addView(menuItemView);
        }
    }

    /**
     * Places each item by workspace. User items go to the quick-activity row when special,
     * otherwise to the user list. Patient items that are not also user items go to the patient
     * list. Items in neither workspace are created but never added. getWorkspaces must not be
     * null. Each section is then shown only when non-empty, and with no quick-activity icons the
     * logout icon takes its expanded form.
     */
    private void populateMenuEntries(LayoutInflater inflater)
    {
        int index = 0;

        for (; index < menuEntries.length; ++index)
        {
            NavigationMenuItem menuItem = menuEntries[index];

            View menuItemView = createItemView(inflater, patientEntriesLayout, menuItem, index);

            if (menuItem.getWorkspaces().contains(AccountType.User))
            {
                if (isQuickActivityItem(menuItem))
                {
                    quickActivityLayout.addView(menuItemView);
                }
                else
                {
                    moreEntriesLayout.addView(menuItemView);
                }
            }
            else if (menuItem.getWorkspaces().contains(AccountType.Patient))
            {
                patientEntriesLayout.addView(menuItemView);
            }
        }

        quickActivityLayout.setVisibility(quickActivityLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        if (quickActivityLayout.getVisibility() == View.GONE)
        {
            updateLogoutIcon(true);
        }

        setUserSectionVisible(moreEntriesLayout.getChildCount() > 0);
        patientEntriesLayout.setVisibility(patientEntriesLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // Example: 5 entries leave nextEntryIndex at 5.
        nextEntryIndex = index;
    }

    /**
     * Chooses the view for an item: the existing logout layout for Logout, the user icon layout
     * for the PHONE key, and the entry's own layout for entries with details (the user icon layout
     * when a special one has none). Any other case returns null, which makes bindItemView fall
     * back to the base binding. It then sets the icon and records a visible badge container in
     * entryViews for onCreateView.
     */
    private ViewGroup createMenuEntryView(LayoutInflater inflater,
                                          NavigationMenuItem menuItem)
    {
        final MenuEntry menuEntry = menuItem.getMenuEntry();

        ViewGroup root;
        // The parent only supplies layout params, since attachToRoot is false; populateMenuEntries
        // adds each view where it belongs.
        ViewGroup parent = isQuickActivityItem(menuItem) ? quickActivityLayout : patientEntriesLayout;

        Integer badgeContainerId;
        ImageView imageView = null;

        if (menuItem.getType() == MenuEntry.NavigationTrigger.Logout)
        {
            root = logoutLayout;
            badgeContainerId = null;
        }
        else if ("PHONE".equals(menuItem.getKey()))
        {
            root = (ViewGroup) inflater.inflate(R.layout.user_icon_layout, parent, false);

            imageView = root.findViewById(R.id.profile_image_view);

            badgeContainerId = null;
        }
        else if (menuEntry != null && menuEntry.getDetails() != null)
        {
            Integer viewResId = menuEntry.getDetails().getLayoutResId();

            if (viewResId == null)
            {
                if (isQuickActivityItem(menuItem))
                {
                    viewResId = R.layout.user_icon_layout;
                }
            }

            root = viewResId == null ? null :
                    (ViewGroup) inflater.inflate(viewResId, parent, false);

            badgeContainerId = menuEntry.getDetails().getBadgeContainerId();
        }
        else
        {
            root = null;
            badgeContainerId = null;
        }

        if (root != null)
        {
            if (isQuickActivityItem(menuItem))
            {
                // This lookup runs for every non-null root, so it replaces the PHONE item's
                // earlier lookup. Quick-activity views take profile_image_view; others take
                // text_leftIcon.
                imageView = (ImageView) root.findViewById(R.id.profile_image_view);
            }
            else
            {
                imageView = (ImageView) root.findViewById(R.id.text_leftIcon);
            }
        }

        if (imageView != null)
        {
            int iconId = getIconResId(menuItem);
            if (imageView != null && iconId != 0)
            {
                imageView.setImageResource(iconId);
            }
        }

        // badgeContainerId is only set for entries with details, so menuEntry is non-null whenever
        // the id is.
        if (badgeContainerId != null && menuEntry != null)
        {
            ViewGroup badgeContainer = root.findViewById(badgeContainerId);
            badgeContainer.setVisibility(View.VISIBLE);
            entryViews.put(menuEntry, badgeContainer);
        }

        return root;
    }

    /**
     * Clears the sync manager's cache; onShiftEnded calls it after signing out.
     */
    private void clearHaikuSession()
    {
        getHaikuApplication().getSyncManager().clearCache();
    }

    /**
     * Sends the logout item through the base onItemSelected. Both the direct logout path and the
     * dismissal of the patients-taken prompt end here.
     */
    private void performLogout()
    {
        onItemSelected(logoutItem);
    }

    /**
     * Hiding also hides both scroll shadows, because the scroll listener returns early while the
     * expandable menu is open and would not clear them. Showing restores the divider only when a
     * patient is shown.
     */
    private void setPatientSectionVisible(boolean visible)
    {
        if (visible)
        {
            patientEntriesLayout.setVisibility(View.VISIBLE);
            patientContainer.setVisibility(View.VISIBLE);
            if(hasPatient)
            {
                patientDivider.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            patientEntriesLayout.setVisibility(View.GONE);
            patientContainer.setVisibility(View.GONE);
            patientDivider.setVisibility(View.GONE);
            scrollTopShadow.setVisibility(View.GONE);

            if (scrollBottomShadow.getVisibility() == View.VISIBLE)
            {
                scrollBottomShadow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selected uses the theme's drawerSelectedTextColor attribute; unselected is always white.
     */
    private void setLogoutTextColor(boolean selected)
    {
        if (selected)
        {
            logoutLabel.setTextColor(ColorCompat.resolveColor(getContext(), R.attr.drawerSelectedTextColor));
        }
        else
        {
            logoutLabel.setTextColor(Color.WHITE);
        }
    }

    /**
     * The divider above the user list appears only when a patient is shown, and hiding always
     * hides it.
     */
    private void setUserSectionVisible(boolean visible)
    {
        if (visible)
        {
            moreEntriesLayout.setVisibility(View.VISIBLE);
            if(hasPatient)
            {
                userDivider.setVisibility(View.VISIBLE);

            }
        }
        else
        {
            moreEntriesLayout.setVisibility(View.GONE);
            userDivider.setVisibility(View.GONE);
        }
    }

    /**
     * When jumping is enabled, shows the button with a jump click handler, and keeps it as
     * patientSummaryButton for the PatientSummary entry. The tooltip is set for any non-null
     * button. The shared state is then reset from the worker: Enabled when its session is active,
     * otherwise Disabled, and it is applied to both tracked buttons.
     */
    private void setupPatientSummaryButton(J2HButton button, NavigationMenuItem item)
    {
        if (button != null && isJ2hEnabled)
        {
            button.setVisibility(View.VISIBLE);

            if (item.getMenuEntry() == MenuEntry.PatientSummary)
            {
                patientSummaryButton = button;
                button.setOnClickListener(createPatientButtonClickListener());
            }
            else
            {
                button.setOnClickListener(createPatientButtonClickListener());
            }
        }

        if (button != null)
            RoverToolTipViewGroup.setTooltipText(button, getString(R.string.jump_to_hyperspace_hint));

        J2HButton.ButtonState state = isJumpWorkerReady() ?
                J2HButton.ButtonState.Enabled : J2HButton.ButtonState.Disabled;

        buttonState = state;
        updateButtonStates(state);
    }


    /**
     * Ready only when the worker fragment exists and reports an active session.
     */
    private boolean isJumpWorkerReady()
    {
        return jumpToHyperspaceFragment != null && jumpToHyperspaceFragment.isHyperspaceActive();
    }

    /**
     * Returns how far to scroll so the view's bottom meets the scroll view's visible bottom. It
     * returns 0 when the view already fits, lies above the visible area, or is not inside the
     * scroll view.
     */
    private int computeScrollOffset(View view)
    {
        // Only an entry inside the scroll view can be scrolled into view.
        ViewParent parent = view.getParent();
        while (parent != null && parent != scrollView)
        {
            parent = parent.getParent();
        }
        if (parent == null)
        {
            return 0;
        }

        Rect scrollItemRect = new Rect();
        view.getDrawingRect(scrollItemRect);
        // Converts the view's own rect into the scroll view's coordinates so it can be compared
        // with the drawing rect, which includes the current scroll position.
        scrollView.offsetDescendantRectToMyCoords(view, scrollItemRect);

        Rect scrollBounds = new Rect();
        scrollView.getDrawingRect(scrollBounds);

        int bottomEdge = scrollItemRect.bottom;
        int scrollBottom = scrollBounds.bottom;

        //scroll the selected view to be at the bottom of the list
        int offset = 0;

        if (bottomEdge > scrollBottom)
        {
            offset = bottomEdge - scrollBottom;
        }

        return offset;
    }

    /**
     * True only when the activity is a PatientContext, the encounter is inpatient or HOV, and both
     * the patient ID and the encounter DAT are non-empty; TextUtils.isEmpty treats null as empty.
     */
    private boolean isPatientContextAvailable()
    {
        if (!(getHaikuActivity() instanceof PatientContext))
            return false;

        Encounter encounter = ((PatientContext) getHaikuActivity()).getEncounter();
        return (encounter.getInpatient() || encounter.isHOV()) &&
                !TextUtils.isEmpty(((PatientContext) getHaikuActivity()).getPatient().getID()) &&
                !TextUtils.isEmpty(((PatientContext) getHaikuActivity()).getEncounter().getDAT());
    }

    /**
     * Hides the button when shift sign-in is not Enabled, a patient is shown, or there is no
     * offline store. Otherwise it sends the status request and shows the button. After the
     * button's first layout, the scroll view's bottom margin is set to the button height so the
     * list does not end underneath it.
     */
    private void setupShiftStatusButton()
    {
        if (!isShiftSignInAvailable() || hasPatient || getHaikuApplication().getOfflineStore() == null)
        {
            shiftStatusButton.setVisibility(View.GONE);
            return;
        }

        requestShiftStatus();
        shiftStatusButton.setVisibility(View.VISIBLE);
        shiftStatusButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself at once, so the margin is set only once.
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    shiftStatusButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    shiftStatusButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // The cast requires the scroll view's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, shiftStatusButton.getHeight());
                scrollView.setLayoutParams(params);
            }
        });
    }

    /**
     * Reads the security point from the connection, unlike the settings-based checks elsewhere; a
     * null connection means unavailable.
     */
    private boolean isShiftSignInAvailable()
    {
        return getEpicConnection() != null && getEpicConnection().getAccessibility(HaikuSecurityPoint.ShiftSignInSignOut) == Accessibility.Enabled;
    }

    /**
     * Closes the dialog, shows signed in, optionally shows a toast, and sets syncStatus. When
     * offline mode and schedule are both enabled, it also starts loading the offline schedule.
     */
    @Override
    public void onShiftStarted(boolean showToast)
    {
        ShiftTimeFragment.removeShiftFragment(getChildFragmentManager());
        shiftStatusButton.setText(getString(R.string.shift_status_signed_in));

        if (showToast)
            Toast.makeText(getContext(), getString(R.string.shift_started_message), Toast.LENGTH_SHORT).show();

        syncStatus = SignInState.SignedIn;

        if (canUseOfflineSchedule())
        {
            loadSchedule();
        }
    }

    private boolean canUseOfflineSchedule()
    {
        return HaikuSecurityUtils.isEnabled(getEpicSettings(),
                HaikuSecurityPoint.OfflineMode) &&
                HaikuSecurityUtils.isEnabled(getEpicSettings(),
                        HaikuSecurityPoint.Schedule);
    }

    /**
     * Closes the drawer and opens the schedule through a deep link, unless the schedule is already
     * the current page; a null page also skips the link. It then starts the schedule sync for the
     * default schedule of today's UTC date in the user's department.
     */
    private void loadSchedule()
    {
        HaikuActivity haikuActivity = getHaikuActivity();

        if (haikuActivity == null)
        {
            return;
        }

        haikuActivity.closeDrawer();

        NavigationMenuItem page = haikuActivity.getPage();

        if ((page != null) &&
                (page.getMenuEntry() != MenuEntry.Schedule))
        {
            DeepLinks.launchUri(getContext(), DeepLinks.userActivityUri(MenuEntry.Schedule));
        }

        ScheduleIdentifier id = ScheduleIdentifier.defaultScheduleForDate(DateUtil.todayUtc(), getEpicSettings().getDepartment().getID());
        getHaikuApplication().getSyncManager().startScheduleSyncAll(id, getEpicConnection(), getEpicSettings(), false, getContext());
    }

    /**
     * Mirrors onShiftStarted for sign-out, and also clears the offline banner reminder and the
     * sync cache. The cast requires the host activity to be a HaikuActivity.
     */
    @Override
    public void onShiftEnded(boolean showToast)
    {
        ShiftTimeFragment.removeShiftFragment(getChildFragmentManager());

        shiftStatusButton.setText(getString(R.string.shift_status_signed_out));

        if (showToast)
            Toast.makeText(getContext(), getString(R.string.shift_ended_message), Toast.LENGTH_SHORT).show();

        syncStatus = SignInState.SignedOut;
        ((HaikuActivity) getActivity()).clearOfflineBannerRemind();

        clearHaikuSession();
    }

    /**
     * Last known shift sign-in state, null until the first reply or shift callback. It is written
     * by the status reply, showShiftStatusError and the shift callbacks, and read by the shift
     * button's handler and showSyncDialog.
     */
    private SignInState syncStatus;

    /**
     * Opening an activity ends any Loading state and enables the jump buttons, which also cancels
     * the loading timer.
     */
    @Override
    public void onActivityOpened(String key)
    {
        buttonState = J2HButton.ButtonState.Enabled;
        updateButtonStates(J2HButton.ButtonState.Enabled);
    }

    /**
     * State shared by both jump buttons. It is written on the main thread and by the timer task,
     * and onSessionStateChanged reads it so Loading is kept unless forced.
     */
    private J2HButton.ButtonState buttonState;

    /**
     * Example: a session turning unavailable while Loading is ignored unless force is true. A
     * forced call sets Disabled, but the loading timer keeps running, because only an Enabled
     * state cancels it.
     */
    @Override
    public void onSessionStateChanged(boolean isAvailable, boolean force)
    {
        if (force ||//without 'force', an ongoing 'Loading' state is kept
                buttonState != J2HButton.ButtonState.Loading)
        {
            buttonState = isAvailable ? J2HButton.ButtonState.Enabled : J2HButton.ButtonState.Disabled;
            updateButtonStates(buttonState);
        }
    }

    /**
     * Each click restarts a 30-second timer and puts both buttons into Loading. When patient
     * context is available, it also tells the worker whether a login is needed: false when there
     * is no PatientSummary button, otherwise whatever that button reports for the tapped view.
     */
    private View.OnClickListener createPatientButtonClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                if (loadingTimer != null)
                    loadingTimer.cancel();
                loadingTimer = new Timer();
                loadingTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // Runs on the Timer's own background thread. If nothing enabled the
                        // buttons within 30 seconds, the state falls back to the worker's
                        // readiness, and the views are updated on the UI thread. The update is
                        // skipped when the fragment has no activity.
                        buttonState = isJumpWorkerReady() ?
                                J2HButton.ButtonState.Enabled : J2HButton.ButtonState.Disabled;

                        if (getActivity() != null)
                            getActivity().runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    updateButtonStates(buttonState);
                                }
                            });
                    }
                }, 30000);

                // Set after the timer is scheduled. Only onActivityOpened, a forced or non-Loading
                // session change, or the timer can move the state out of Loading.
                buttonState = J2HButton.ButtonState.Loading;
                updateButtonStates(J2HButton.ButtonState.Loading);

                if (jumpToHyperspaceFragment != null && isPatientContextAvailable())
                {
                    if (patientSummaryButton == null)
                        jumpToHyperspaceFragment.setLoginNeeded(false);
                    else
                        jumpToHyperspaceFragment.setLoginNeeded(patientSummaryButton.isIconView(view));
                }
            }
        };
    }

    /**
     * An Enabled state ends the pending loading fallback. The state is then applied to the
     * PatientSummary button and the selected entry's button, which may be the same view.
     */
    private void updateButtonStates(J2HButton.ButtonState state)
    {
        if (loadingTimer != null && state == J2HButton.ButtonState.Enabled)
        {
            loadingTimer.cancel();
            loadingTimer = null;
        }

        applyButtonState(patientSummaryButton, state);
        applyButtonState(patientButton, state);
    }

    private void applyButtonState(J2HButton button, J2HButton.ButtonState state)
    {
        if (button != null && isJ2hEnabled)
        {
            button.setState(state);
        }
    }

    /**
     * Always reports compact mode to the base class.
     */
    @Override
    protected boolean isCompactMode()
    {
        return true;
    }

    /**
     * Opening hides the user and patient sections and turns the arrow 180 degrees. Closing shows
     * each section again only if it has children, and resets the arrow. Example: with no patient
     * entries, closing leaves the patient section hidden.
     */
    private void toggleExpandableMenu()
    {
        if (expandableMenu.getVisibility() == View.GONE)
        {
            setUserSectionVisible(false);
            setPatientSectionVisible(false);
            expandableMenu.setVisibility(View.VISIBLE);

            expandArrow.setRotation(180);
        }
        else
        {
            setUserSectionVisible(moreEntriesLayout.getChildCount() > 0);
            setPatientSectionVisible(patientEntriesLayout.getChildCount() > 0);
            expandableMenu.setVisibility(View.GONE);

            expandArrow.setRotation(0);
        }
    }

    /**
     * Builds the expandable menu's action items; populateExpandableMenu passes the settings as the
     * action provider.
     */
    protected List<ActionMenuItem> buildMenuItems(MenuActionProvider actionProvider)
    {
        return ActionMenuItem.createActionItems(actionProvider, getEpicSettings());
    }

    /**
     * Quick-activity items use their icon as the header and get the display title as a tooltip.
     * Logout uses its label; all others defer to the base class.
     */
    @Override
    protected View findHeaderView(ViewGroup itemRoot, NavigationMenuItem menuItem)
    {
        if (isQuickActivityItem(menuItem))
        {
            View imageView = itemRoot.findViewById(R.id.quick_activity_item_icon);
            RoverToolTipViewGroup.setTooltipText(imageView, NavigationMenuItem.getDisplayTitle(getContext(), menuItem));
            return imageView;
        }

        if (menuItem.getType() == MenuEntry.NavigationTrigger.Logout)
        {
            return itemRoot.findViewById(R.id.text_logout);
        }

        return super.findHeaderView(itemRoot, menuItem);
    }

    /**
     * Highlights the logout label first. When the settings have the phlebotomy capability, the
     * department's labTakeAction setting is "2" and the server is writable, it shows the
     * patients-taken prompt instead of logging out. A null connection or null server info counts
     * as writable. onDismiss then logs out and onSkip restores the label.
     */
    private void onLogoutClicked()
    {
        setLogoutTextColor(true);

        String takeSettingValue = getEpicSettings() != null && getEpicSettings().hasCapability(HaikuCapability.LAB_ANDROID_PHLEBOTOMY)?
                getEpicSettings().getSettingsOfType(ContextType.DEPARTMENT).getSetting("labTakeAction"): null;

        boolean isReadOnly = getEpicConnection() != null && getEpicConnection().getServerInfo() != null ? getEpicConnection().getServerInfo().isReadOnly(): false;

        if (TextUtils.equals(takeSettingValue, "2") && !isReadOnly)
        {
            PatientsTakenFragment.attach(this);
        }
        else
        {
            performLogout();
        }
    }

    /**
     * Removes the prompt and goes on with logout.
     */
    @Override
    public void onDismiss()
    {
        PatientsTakenFragment.remove(this);
        performLogout();
    }

    /**
     * Removes the prompt without logging out and returns the logout label to white.
     */
    @Override
    public void onSkip()
    {
        PatientsTakenFragment.remove(this);
        setLogoutTextColor(false);
    }

    /**
     * Updates only items that have a badge key and a view in the quick-activity row, and shows the
     * count as tooltip text. Example: title T with count 3 gives "T (3)"; count 0 leaves just T.
     */
    protected void updateMenuEntryBadge(NavigationMenuItem menuItem)
    {
        String key = getBadgeKey(menuItem);

        if (key == null || key.isEmpty())
        {
            return;
        }

        View view = quickActivityLayout.findViewWithTag(menuItem);

        if (view == null)
        {
            return;
        }

        int count = getBadgeCount(key);

        String badgeLabel = NavigationMenuItem.getDisplayTitle(getContext(), menuItem);
        String count_suffix = count > 0 ? String.format("%1$s (%2$s)", badgeLabel, count) :
                badgeLabel;

        RoverToolTipViewGroup.setTooltipText(view, count_suffix);
    }

    protected void updateAllBadges()
    {
        for (NavigationMenuItem menuItem : menuEntries)
        {
            updateMenuEntryBadge(menuItem);
        }
    }

    private String getBadgeKey(NavigationMenuItem menuItem)
    {
        String key = null;

        if (menuItem != null && menuItem.getMenuEntry() != null &&
                menuItem.getMenuEntry().getDetails() != null)
        {
            key = menuItem.getMenuEntry().getDetails().getBadgeKey();
        }

        return key;
    }

    /**
     * A null key, a missing badge set or a missing badge counts as 0. The badge value must parse
     * as a decimal int, or parseInt throws NumberFormatException.
     */
    private int getBadgeCount(String key)
    {
        if (key == null)
        {
            return 0;
        }

        Badges badges = BadgeManager.getBadges(getEpicContext());

        if (badges == null)
        {
            return 0;
        }

        FetchBadges.Badge badge = badges.getBadge(key);

        if (badge == null)
        {
            return 0;
        }

        return Integer.parseInt(badge.getValue());
    }

    /**
     * Returns early when the application, settings or activity is missing. Otherwise it sets the
     * avatar's lower-left badge from the user's availability info, evaluated at the current time.
     */
    private void updateAvailabilityBadge()
    {
        if (getHaikuApplication() == null)
        {
            return;
        }

        if (getEpicSettings() == null)
        {
            return;
        }

        if (getHaikuActivity() == null)
        {
            return;
        }

        if (profileAvatar != null)
        {
            AvailabilityInfo info = AvailabilityUtils.getAvailabilityInfo(getEpicSettings().
                    getUserID(), getEpicSettings());

            Drawable newDrawable = AvailabilityUtils.getAvailabilityBadge(info,
                    new Date(), getContext());

            profileAvatar.setLowerLeftBadge(newDrawable);
        }
    }

    /**
     * Ignores the passed info and recomputes the badge from the settings.
     */
    @Override
    public void setAvailability(AvailabilityInfo info)
    {
        updateAvailabilityBadge();
    }
}
