/*
 * Shows one schedule as a pager of days, with a date header, previous and next buttons, a date
 * picker and a floating action button for adding appointments or non-patient admin entries. The
 * schedule resource client delivers a ScheduleEntity to updated, which stores it, rebuilds the day
 * pager and recomputes permissions. Each day page then reports its data back through
 * setScheduleData, which is applied only when it belongs to the page on screen. Selecting a page
 * updates selectedDate and the header and may put an audit request, whose reply fills
 * auditedDates. Patient status filters live in a holder shared through the settings, with one slot
 * for today and one for earlier dates, and registered listeners are told of each change; delegates
 * are attached in onResume and detached in onPause.
 */
package com.brivitra.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.LocalizedFormatter2;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.util.AccessibilityUtils;
import com.brivitra.haiku.android.util.DateRange;
import com.brivitra.haiku.android.utils.anim.ViewAnimationUtils;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuFeature;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.schedule.CategoryListsEntity;
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleFilterInfo;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.haiku.resources.schedule.auditing.ScheduleEventAuditEntity;
import com.brivitra.haiku.resources.schedule.auditing.ScheduleEventAuditIdentifier;
import com.brivitra.haiku.resources.schedule.auditing.ScheduleEventAudits;
import com.brivitra.model.DayOfWeek;
import com.brivitra.patientmanagement.PatientBarcodeScanFragment;
import com.brivitra.patientmanagement.ViewIds;
import com.brivitra.schedule.filterstate.SaveStatusFiltersFragment;
import com.brivitra.schedule.filters.status.PatientStatusFilter;
import com.brivitra.schedule.filters.status.PatientStatusFilterListener;
import com.brivitra.schedule.filters.status.PatientStatusFilterProvider;
import com.brivitra.schedule.filters.status.SchedulePatientStatusFilterHolder;
import com.brivitra.schedule.filters.status.StatusFilterDialog;
import com.brivitra.schedule.picker.DatePickerFragment;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.util.Accessibility;
import com.brivitra.util.DateUtil;
import com.brivitra.util.EnumUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import design.branding.themes.ColorCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as date picker listener, host of the day list pages, schedule resource delegate, barcode
 * scan host, filter dialog callback and filter provider for the day pages.
 */
public class ScheduleDayFragment extends HaikuFragment implements DatePickerDialog.OnDateSetListener, ScheduleListFragment.ScheduleListCallbacks, ResourceClientDelegate<ScheduleEntity>, PatientBarcodeScanFragment.ScanHost, StatusFilterDialog.StatusFilterCallback, PatientStatusFilterProvider {

    /**
     * Built in setScheduleData from the current page's data; while it is null, refreshHeader
     * returns without touching the header views.
     */
    private ScheduleTitleProvider scheduleHeader;
    /**
     * Day on screen: taken from the arguments, replaced by the saved "date" when the fragment is
     * recreated, then set on every page selection. When it is null, setupPager starts at today.
     */
    private Date selectedDate;
    private String scheduleIdentifier;
    private ScheduleDayCallbacks parentCallbacks;
    private ResourceClient<ScheduleEntity> scheduleClient;
    private ResourceClient<ScheduleEventAuditEntity> auditClient;
    /**
     * Maps a schedule identifier to a HashSet of dates whose audit reply has arrived. onPause and
     * reloadSchedule replace it with an empty map, so the days shown afterwards are audited again.
     */
    private HashMap auditedDates;
    /**
     * Set by recordAuditIfNeeded when an audit is put; the audit delegate records one reply only
     * while this is set and then clears it.
     */
    private boolean auditPending;
    private ViewPager datePager;

    private TextView dateLabel;
    private View previousButton;
    private View nextButton;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private View headerView;
    private FloatingActionButton mainFab;
    /**
     * Content description from the layout, kept so hideSelectionBar can restore it after
     * showSelectionBar swaps in the close description.
     */
    private CharSequence mainFabDescription;
    private FloatingActionButton topFab;
    private LinearLayout topContainer;
    private TextView topLabel;
    private FloatingActionButton bottomFab;
    private LinearLayout bottomContainer;
    private TextView bottomLabel;
    private View dimView;

    /**
     * True while the two-option bar is open; the main button toggles it when both actions are
     * allowed, and onPause closes it.
     */
    private boolean selectionMode;
    private boolean offlineEnabled;

    private DateRange dayRange;
    private ScheduleEntity scheduleEntity;
    private boolean editAllowed;
    private boolean nonPatientAdmin;

    private PatientBarcodeScanFragment barcodingController;
    private ScheduleDayPagerAdapter dayPagerAdapter;
    /**
     * Stays null when the page data has no filter info or the selected day is after today; a null
     * value hides the filter menu item.
     */
    private ScheduleFilterInfo filterInfo = null;
    /**
     * Counts from the latest data of the page on screen, handed to the status filter dialog;
     * starts empty so the dialog has counts before any data arrives.
     */
    private ScheduleEventCounts lastSource = new ScheduleEventCounts();

    /**
     * A set, so a listener added twice is notified only once per change.
     */
    private final Set<PatientStatusFilterListener> filterListeners = new HashSet<>();

    /**
     * Builds the arguments that onCreate requires; the two keys must match the ones read there.
     */
    public static Bundle newArguments(Date selectedDate, String selectedIdentifier) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedDate", selectedDate);
        bundle.putString("SelectedIdentifier", selectedIdentifier);
        return bundle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Callbacks come only from a parent fragment that implements ScheduleDayCallbacks;
        // otherwise the field stays null.
        if (getParentFragment() instanceof ScheduleDayCallbacks) {
            parentCallbacks = (ScheduleDayCallbacks) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are mandatory, because both the starting day and the schedule identifier come
        // from them.
        if (bundle == null) {
            throw new IllegalArgumentException("");
        } else {
            selectedDate = (Date) bundle.getSerializable("SelectedDate");
            scheduleIdentifier = bundle.getString("SelectedIdentifier");
        }

        setTitle(ScheduleResIds.scheduleTitle);
        EpicSettings settings = getEpicSettings();
        if (settings != null) {
            // Both clients are keyed by today's UTC date and the schedule identifier; the schedule
            // key also carries the department ID, or null when there are no settings.
            scheduleClient = getHaikuApplication().getResourceClient(new ScheduleIdentifier(DateUtil.todayUtc(), scheduleIdentifier, settings.getDepartment().getID()));
        } else {
            scheduleClient = getHaikuApplication().getResourceClient(new ScheduleIdentifier(DateUtil.todayUtc(), scheduleIdentifier, null));
        }
        auditClient = getHaikuApplication().getResourceClient(new ScheduleEventAuditIdentifier(DateUtil.todayUtc(), scheduleIdentifier));

        // Offline paging needs both the OfflineMode security point and an offline store; the
        // result is passed to each pager adapter.
        offlineEnabled = HaikuSecurityUtils.isEnabled(settings, HaikuSecurityPoint.OfflineMode) && getHaikuApplication().getOfflineStore() != null;

        // A saved date overrides the argument date, so a recreated fragment returns to the day
        // that was on screen.
        if (savedInstanceState != null) {
            selectedDate = (Date) savedInstanceState.getSerializable("date");
        }

        auditedDates = new HashMap<>();
        // The scanner attached here is started in onResume and stopped in onPause, and the
        // reference is dropped in onDestroy.
        barcodingController = PatientBarcodeScanFragment.attachWithCapability(this, HaikuCapability.ROVER_SCHEDULE_PATIENT_BARCODING);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(ScheduleMenus.dayMenu, menu);

        EpicSettings settings = getEpicSettings();
        // The offline menu is added only when offline mode is enabled and an offline store exists;
        // the day and selection menus are always inflated.
        if (settings != null && settings.getAccessibility(HaikuSecurityPoint.OfflineMode) == Accessibility.Enabled &&
                getHaikuApplication().getOfflineStore() != null) {
            inflater.inflate(ScheduleMenus.offlineMenu, menu);
        }

        inflater.inflate(ScheduleMenus.selectionMenu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view from the superclass is the one returned; the inflated schedule layout is
        // installed into it through setContentView.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        View content = inflater.inflate(ScheduleLayouts.scheduleDay, container, false);
        headerView = content.findViewById(ScheduleViewIds.header);
        // Tapping the header opens the date picker, which does nothing until the pager has at
        // least two days.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        dateLabel = headerView.findViewById(ScheduleViewIds.dateLabel);
        headerTitle = headerView.findViewById(ScheduleViewIds.headerTitle);
        headerSubtitle = headerView.findViewById(ScheduleViewIds.headerSubtitle);

        bindViews(content);

        datePager = content.findViewById(ScheduleViewIds.datePager);
        // The margin between day pages is drawn in the page background color.
        datePager.setPageMargin(getResources().getDimensionPixelSize(ScheduleDimens.pageMargin));
        datePager.setPageMarginDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), ScheduleColorResIds.pageBackground)));

        nextButton = content.findViewById(ScheduleViewIds.nextButton);
        nextButton.setOnClickListener(view1 -> onNextClick(view1));
        previousButton = content.findViewById(ScheduleViewIds.previousButton);
        previousButton.setOnClickListener(view12 -> onPreviousClick(view12));

        dimView = content.findViewById(ScheduleViewIds.dimOverlay);
        // Tapping the dim overlay behind the open selection bar closes the bar.
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSelectionBar();
            }
        });

        setContentView(content);
        return view;
    }

    /**
     * Caches the three floating buttons with their containers and labels, tints them, and routes
     * main button taps to onActionButtonClick.
     */
    private void bindViews(View content) {
        mainFab = content.findViewById(ScheduleViewIds.mainFab);
        mainFab.setBackgroundTintList(ColorStateList.valueOf(ColorCompat.getColor(getContext(), ScheduleColors.fabTint)));
        mainFabDescription = mainFab.getContentDescription();
        topFab = content.findViewById(ScheduleViewIds.topFab);
        topContainer = content.findViewById(ScheduleViewIds.topContainer);
        topLabel = content.findViewById(ScheduleViewIds.topLabel);
        bottomFab = content.findViewById(ScheduleViewIds.bottomFab);
        bottomContainer = content.findViewById(ScheduleViewIds.bottomContainer);
        bottomLabel = content.findViewById(ScheduleViewIds.bottomLabel);

        topFab.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(getContext(), ScheduleColors.iconTint)));
        bottomFab.setImageTintList(ColorStateList.valueOf(ColorCompat.getColor(getContext(), ScheduleColors.iconTint)));

        mainFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionButtonClick();
            }
        });
    }

    /**
     * Picks the action from the two permission flags. Only edit allowed opens add appointment for
     * the day on screen; only non-patient admin opens that flow; both toggle the selection bar so
     * the user can choose; neither shows the no-actions message. For example, editAllowed true and
     * nonPatientAdmin true with the bar closed calls showSelectionBar.
     */
    private void onActionButtonClick() {
        // Flags are recomputed first so the choice reflects the current settings and schedule
        // entity rather than the values from the last update.
        updatePermissions();
        if (editAllowed && !nonPatientAdmin) {
            // The adapter is null until the first schedule arrives, and a tap then does nothing.
            if (dayPagerAdapter != null) {
                Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
                parentCallbacks.openAddAppointment(date);
            }
        } else if (nonPatientAdmin && !editAllowed) {
            if (dayPagerAdapter != null) {
                Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
                parentCallbacks.openNonPatientAdmin(date);
            }
        } else if (editAllowed || nonPatientAdmin) {
            if (!selectionMode) {
                showSelectionBar();
            } else {
                hideSelectionBar();
            }
        } else {
            getHaikuApplication().getMessageDialogHelper().showMessageDialog(getActivity(), getString(ScheduleResIds.noActionsTitle), getString(ScheduleResIds.noActionsMessage));
        }
    }

    /**
     * Whether the schedule offers any action, from the flags of the last permission update.
     */
    protected boolean isActionEnabled() {
        return editAllowed || nonPatientAdmin;
    }

    /**
     * Runs the same action path as a tap on the main button.
     */
    protected void handleActionClick() {
        onActionButtonClick();
    }

    /**
     * Opens a bar with two options, add appointment on top and non-patient admin below, each
     * reachable through its label or its small button; choosing one opens the flow for the day on
     * screen and closes the bar.
     */
    private void showSelectionBar() {
        selectionMode = true;
        View.OnClickListener onTopClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dayPagerAdapter != null) {
                    Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
                    parentCallbacks.openAddAppointment(date);
                    hideSelectionBar();
                }
            }
        };

        topLabel.setText(getString(ScheduleResIds.addAppointmentLabel));
        topLabel.setOnClickListener(onTopClick);
        topFab.setOnClickListener(onTopClick);
        topFab.show();

        View.OnClickListener onBottomClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dayPagerAdapter != null) {
                    Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
                    parentCallbacks.openNonPatientAdmin(date);
                    hideSelectionBar();
                }
            }
        };

        bottomLabel.setText(getString(ScheduleResIds.nonPatientAdminLabel));
        bottomLabel.setOnClickListener(onBottomClick);
        bottomFab.setOnClickListener(onBottomClick);
        bottomFab.show();

        bottomContainer.setVisibility(View.VISIBLE);
        topContainer.setVisibility(View.VISIBLE);

        // The bottom option fades in at once and the top one 125 ms later, each over 250 ms, so
        // the options appear one after another from the main button upward.
        Animation firstAnim = new AlphaAnimation(0f, 1f);
        firstAnim.setDuration(250);
        firstAnim.setStartOffset(0);
        bottomContainer.startAnimation(firstAnim);

        Animation lastAnim = new AlphaAnimation(0f, 1f);
        lastAnim.setDuration(250);
        lastAnim.setStartOffset(125);
        topContainer.startAnimation(lastAnim);

        // Both containers slide up by their dimension offsets; hideSelectionBar moves them back to
        // zero.
        bottomContainer.animate().translationY(-getResources().getDimension(ScheduleDimens.bottomContainerOffset));
        topContainer.animate().translationY(-getResources().getDimension(ScheduleDimens.topContainerOffset));

        ViewAnimationUtils.fadeIn(dimView, 250);

        // Hiding and showing the main button around the icon change swaps it to a close icon with
        // a matching description.
        mainFab.hide();
        mainFab.setImageResource(DrawableRes.iconClose);
        mainFab.setContentDescription(getString(ScheduleResIds.closeDescription));
        mainFab.show();

        // Moves accessibility focus to the first option that appears.
        bottomFab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }

    /**
     * Closes the bar: both containers slide back and fade out over 250 ms, become GONE when their
     * fade ends, and the main button gets back its add icon and original description.
     */
    private void hideSelectionBar() {
        selectionMode = false;
        topContainer.animate().translationY(0);
        bottomContainer.animate().translationY(0);

        Animation firstAnim = new AlphaAnimation(1f, 0f);
        firstAnim.setDuration(250);
        firstAnim.setStartOffset(0);
        firstAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation ends after a delay, so the container reference is checked before
                // it is used.
                if (topContainer != null) {
                    topContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topContainer.startAnimation(firstAnim);

        Animation lastAnim = new AlphaAnimation(1f, 0f);
        lastAnim.setDuration(250);
        lastAnim.setStartOffset(0);
        lastAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomContainer != null) {
                    bottomContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomContainer.startAnimation(lastAnim);

        ViewAnimationUtils.fadeOut(dimView, 250);

        mainFab.hide();
        mainFab.setImageResource(DrawableRes.iconAdd);
        mainFab.setContentDescription(mainFabDescription);
        mainFab.show();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Time fields are cleared before the date is set, so the result is midnight of the picked
        // day. The month arrives zero-based from DatePickerDialog, matching Calendar.
        Calendar calendar = Calendar.getInstance();
        DateUtil.clearTime(calendar);
        calendar.set(year, month, day);

        Date date = calendar.getTime();
        // The picked date is mapped to its page index, and the pager's page change listener then
        // updates selectedDate and the header.
        int position = dayPagerAdapter.getPositionOf(date);
        datePager.setCurrentItem(position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        barcodingController = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item is checked separately; only the filter item returns true, while the others
        // also fall through to the superclass.
        if (item.getItemId() == ScheduleViewIds.menu_date_select) {
            showDatePicker();
        }
        if (item.getItemId() == ScheduleViewIds.menu_schedule_headers) {
            onSelectorClick();
        }
        if (item.getItemId() == ViewIds.actionOptionsInfo) {
            onInfoClick();
        }
        if(item.getItemId() == ScheduleViewIds.menu_filter_settings) {
            // The filter item is hidden by onPrepareOptionsMenu while filterInfo is null, so
            // reaching this point without it breaks the expected state.
            if (filterInfo == null) {
                throw new IllegalStateException("Tried selecting filter option with no filter info.");
            }

            StatusFilterDialog dialog = new StatusFilterDialog();
            // The dialog gets the status filter info, the active filter for today or earlier
            // dates, the per-status counts of the page on screen and whether filtering is on.
            dialog.setArguments(StatusFilterDialog.newInstance(filterInfo.statusFilterInfo, computeActiveFilter(), lastSource.countsByStatus, isPatientFilterOn()));
            dialog.show(getChildFragmentManager(), StatusFilterDialog.class.getName());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodingController.stopBarcodeScanning();
        // Delegates are detached so resource updates stop reaching the fragment while it is
        // paused; onResume attaches them again.
        scheduleClient.setDelegate(null);
        auditClient.setDelegate(null);
        // Clearing the audited dates means each day seen after resuming is audited again.
        auditedDates = new HashMap<>();
        if (selectionMode) {
            hideSelectionBar();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem selector = menu.findItem(ScheduleViewIds.menu_schedule_headers);
        MenuItem filter = menu.findItem(ScheduleViewIds.menu_filter_settings);

        // Menu items are adjusted only after a schedule entity has arrived; before that they keep
        // their inflated state.
        if (scheduleEntity != null) {
            selector.setVisible(scheduleEntity.showScheduleSelector);

            if(filterInfo == null){
                filter.setVisible(false);
            }else{
                filter.setVisible(true);
                // The icon shows the active state when the combined filter, which is DEFAULT while
                // filtering is off, filters any status of the current filter info.
                filter.setIcon(getFilter().hasFilteredStatus(filterInfo) ?
                        DrawableRes.iconFilterActive :
                        DrawableRes.iconFilterInactive);
            }

            MenuItem row = menu.findItem(ScheduleViewIds.menu_schedule_row_set);

            // The row set item is visible only with the CustomColumn feature enabled, the custom
            // row capability and a server that is not read-only; the entity decides whether it is
            // enabled.
            boolean canModifyRow = getEpicSettings().getAccessibility(HaikuFeature.CustomColumn) == Accessibility.Enabled && getEpicSettings().hasCapability(HaikuCapability.CUSTOM_ROW_CAPABILITY)
                    && !getEpicSettings().getServerInfo().isReadOnly();

            row.setVisible(canModifyRow);
            row.setEnabled(scheduleEntity.showRowSelector);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodingController.startBarcodeScanning();
        scheduleClient.setDelegate(this);
        // Records audit replies: a reply adds its date to the set for its identifier, creating the
        // set on the first reply for that identifier.
        auditClient.setDelegate(new ResourceClientDelegate<ScheduleEventAuditEntity>() {
            public void updated(ScheduleEventAuditEntity entity, ResourceStatus status) {
                // Null replies, the EMPTY_ENTITY marker and replies without an identifier are
                // ignored, and so is any reply arriving while no audit is pending.
                if (entity != null && entity != ScheduleEventAudits.EMPTY_ENTITY && entity.identifier != null) {
                    if (auditPending) {
                        if (auditedDates.containsKey(entity.identifier)) {
                            HashSet dates = (HashSet) auditedDates.get(entity.identifier);
                            if (!dates.contains(entity.date)) {
                                dates.add(entity.date);
                                auditedDates.put(entity.identifier, dates);
                            }
                        } else {
                            HashSet dates = new HashSet<>();
                            dates.add(entity.date);
                            auditedDates.put(entity.identifier, dates);
                        }
                        auditPending = false;
                    }
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (datePager != null && dayPagerAdapter != null) {
            int currentPosition = datePager.getCurrentItem();
            // Position 0 is replaced by the adapter's start offset before the date is read, so the
            // saved date is the one at that offset instead of the first page.
            if (currentPosition == 0) {
                currentPosition = dayPagerAdapter.getStartOffset();
            }
            bundle.putSerializable("date", dayPagerAdapter.getDateAt(currentPosition));
        }
    }

    @Override
    public void onSaveFilters(SaveStatusFiltersEntity filtersEntity) {
        // The saved filters are marked with whether the day on screen is today, matching the two
        // filter slots.
        filtersEntity.IsToday = isToday();
        SaveStatusFiltersFragment.show(this, filtersEntity);
    }

    @Override
    public void reloadSchedule() {
        // Purging the schedule client drops its cached entity so a new one is loaded; the audit
        // record is cleared and the menu is rebuilt.
        scheduleClient.purge();
        auditedDates = new HashMap<>();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void setSurgeryFlag(Boolean filtersOn) {
        parentCallbacks.setFiltersOn(filtersOn);
    }

    private PatientStatusFilter computeActiveFilter() {
        // Without settings or filter info the default filter is used, so the filter dialog opens
        // with no status filtered.
        if(getEpicSettings() == null || filterInfo == null) {
            return PatientStatusFilter.DEFAULT;
        }

        SchedulePatientStatusFilterHolder filterHolder = getEpicSettings().sharedObject(SchedulePatientStatusFilterHolder.class);
        // Today's filter and the filter for earlier dates are stored separately in the holder
        // shared through the settings.
        return isToday() ? filterHolder.activeFilterForToday : filterHolder.activeFilterForPreviousDates;
    }

    /**
     * Reports whether the slot for the day on screen holds a filter other than DEFAULT, compared
     * by reference.
     */
    private boolean hasActiveFilter(){
        SchedulePatientStatusFilterHolder filterHolder = getEpicSettings().sharedObject(SchedulePatientStatusFilterHolder.class);
        PatientStatusFilter filter = isToday() ? filterHolder.activeFilterForToday : filterHolder.activeFilterForPreviousDates;

        return filter != PatientStatusFilter.DEFAULT;
    }

    private boolean isToday() {
        // Date.equals compares exact milliseconds, so this holds only when selectedDate is the
        // same instant DateUtil.today returns.
        return DateUtil.today().equals(selectedDate);
    }

    private void onNextClick(View v) {
        // updateDateHeader disables this button on the last page and the previous button on the
        // first page.
        datePager.setCurrentItem(datePager.getCurrentItem() + 1);
    }

    private void onPreviousClick(View v) {
        datePager.setCurrentItem(datePager.getCurrentItem() - 1);
    }

    @Override
    public MenuEntry getMenuEntry() {
        // Scanning host behaviour is taken from the null host, as in getScanTargetFragment and
        // isScanEnabled.
        return PatientBarcodeScanFragment.createNullHost().getMenuEntry();
    }

    protected void onInfoClick() {
        // Info needs both the entity and its schedule info, and uses the date of the page on
        // screen.
        if (scheduleEntity != null && scheduleEntity.scheduleInfo != null) {
            Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
            parentCallbacks.openScheduleInfo(date, scheduleEntity.scheduleInfo);
        }
    }

    @Override
    public Fragment getScanTargetFragment() {
        // Scan target and scan availability come from the same null host as the menu entry.
        return PatientBarcodeScanFragment.createNullHost().getScanTargetFragment();
    }

    @Override
    public boolean isScanEnabled() {
        return PatientBarcodeScanFragment.createNullHost().isScanEnabled();
    }

    protected void onSelectorClick() {
        // Nothing happens before the adapter and the entity exist; the selector gets the date on
        // screen and the schedule info.
        if (dayPagerAdapter != null && scheduleEntity != null) {
            Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
            parentCallbacks.openSelector(date, scheduleEntity.scheduleInfo);
        }
    }

    // Each schedule date is audited at most once per schedule identifier.
    private void recordAuditIfNeeded() {
        // An audit is put only when the entity has schedule info and selectedDate is missing from
        // the set for this schedule identifier. For example, after replies for Monday and Tuesday,
        // selecting Tuesday again puts nothing, while Wednesday puts one request.
        if (scheduleEntity != null && scheduleEntity.scheduleInfo != null) {
            String identifier = scheduleIdentifier;
            boolean needsAudit = !auditedDates.containsKey(identifier) || !((HashSet) auditedDates.get(identifier)).contains(selectedDate);
            if (needsAudit) {
                ScheduleEventAuditEntity entity = new ScheduleEventAuditEntity();
                entity.date = selectedDate;
                entity.identifier = identifier;
                // The date counts as audited only when the reply reaches the audit delegate, and
                // auditPending lets that delegate record exactly one reply.
                auditClient.put(entity);
                auditPending = true;
            }
        }
    }

    protected boolean isSelectorShown() {
        return scheduleEntity != null && scheduleEntity.showScheduleSelector;
    }

    /**
     * Stores the filter in the slot for today or for earlier dates, depending on the day on
     * screen; without settings nothing is stored.
     */
    private void saveFilter(PatientStatusFilter selectedFilter, boolean filtersOn) {
        EpicSettings settings = getEpicSettings();

        if (settings == null) {
            return;
        }

        SchedulePatientStatusFilterHolder filter
                = settings.sharedObject(SchedulePatientStatusFilterHolder.class);

        if (isToday()) {
            filter.activeFilterForToday = selectedFilter;
        } else {
            filter.activeFilterForPreviousDates = selectedFilter;
        }

        // The on/off switch is shared by both slots, so turning filtering off affects today and
        // earlier dates alike.
        filter.filtersOn = filtersOn;
    }

    private void showDatePicker() {
        // The picker needs an adapter with at least two days, since with one day there is nothing
        // to choose.
        if (dayPagerAdapter == null || dayPagerAdapter.getCount() < 2) {
            return;
        }

        Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
        DatePickerFragment fragment = new DatePickerFragment();
        // dayRange carries the first day of the week and the schedule's start and end dates, which
        // bound what the picker offers.
        fragment.setArguments(DatePickerFragment.newArguments(dayRange, date));
        fragment.show(getChildFragmentManager(), null);
    }

    private void updatePermissions() {
        EpicSettings settings = getEpicSettings();
        if (settings != null && scheduleEntity != null) {
            // Editing requires the entity's edit flag, schedule info with create-appointment
            // security, and the PatientSearch security point.
            editAllowed = scheduleEntity.showEditScheduleFunctionalities && scheduleEntity.scheduleInfo != null && scheduleEntity.scheduleInfo.UserHasCreateAptSecurity
                    && HaikuSecurityUtils.isEnabled(settings, HaikuSecurityPoint.PatientSearch);
            // Non-patient admin requires both the capability and the enabled NonPatientAdmin
            // security point.
            nonPatientAdmin = settings.hasCapability(HaikuCapability.NON_PATIENT_ADMIN) && settings.getAccessibility(HaikuSecurityPoint.NonPatientAdmin) == Accessibility.Enabled;

            // The main button shows only when at least one action is allowed and the server is not
            // read-only; without settings or an entity it is hidden.
            if ((editAllowed || nonPatientAdmin) && !settings.getServerInfo().isReadOnly()) {
                mainFab.show();
            } else {
                mainFab.hide();
            }
        } else {
            mainFab.hide();
        }
    }

    private void setupPager(ScheduleEntity params) {
        // A new adapter is built on every schedule update, spanning the entity's start to end
        // date, for this schedule identifier and offline setting.
        dayPagerAdapter = new ScheduleDayPagerAdapter(getChildFragmentManager(), DateRange.today(), params.startDate, params.endDate, scheduleIdentifier, offlineEnabled);
        datePager.setAdapter(dayPagerAdapter);
        // Earlier listeners are removed so repeated updates do not stack listeners that would
        // audit one page selection several times.
        datePager.clearOnPageChangeListeners();
        datePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Every page change updates the selected day, the header and the audit, in that order,
            // because the audit reads selectedDate.
            public void onPageSelected(int position) {
                selectedDate = dayPagerAdapter.getDateAt(position);
                updateDateHeader(position);
                recordAuditIfNeeded();
            }
        });

        // Without a selected day the pager opens on today: if the schedule starts three days
        // before today, position 3 is selected and its date becomes selectedDate.
        if (selectedDate == null) {
            int positionOfToday = (int) DateUtil.daysBetween(params.startDate, DateUtil.today());
            datePager.setCurrentItem(positionOfToday);
            selectedDate = dayPagerAdapter.getDateAt(positionOfToday);
            int position = dayPagerAdapter.getPositionOf(DateUtil.today());
            updateDateHeader(position);
        } else {
            int position = dayPagerAdapter.getPositionOf(selectedDate);
            datePager.setCurrentItem(position);
            updateDateHeader(position);
        }

        Activity activity = getActivity();
        activity.invalidateOptionsMenu();
    }

    private void updateDateHeader(int position) {
        Date date = dayPagerAdapter.getDateAt(position);
        String text;

        // Today and tomorrow get their own labels; other dates are formatted, with the year added
        // when it differs from the current year.
        if (LocalizedFormatter2.isSameDayOfDates(DateRange.today(), date)) {
            text = getContext().getString(ScheduleResIds.todayLabel);
        } else if (LocalizedFormatter2.isSameDayOfDates(DateRange.tomorrow(), date)) {
            text = getContext().getString(ScheduleResIds.tomorrowLabel);
        } else {
            String format = "ddd MMM d";
            if (!LocalizedFormatter2.isSameYear(DateRange.today(), date)) {
                format += ", yyyy";
            }

            // Custom locale formatting uses the pattern built above; otherwise a SimpleDateFormat
            // with a weekday pattern is passed to the locale settings along with that pattern.
            if(getHaikuApplication().getLocaleSettings().hasCustomFormatting()) {
                text = getHaikuApplication().getLocaleSettings().formatDateWithPattern(date, format);
            } else {
                String fallbackFormat;
                if (LocalizedFormatter2.isSameYear(DateRange.today(), date)) {
                    fallbackFormat = "EEE MMM d";
                } else {
                    fallbackFormat = "EEE MMM d, yyyy";
                }
                SimpleDateFormat formatter = new SimpleDateFormat(fallbackFormat);
                text = getHaikuApplication().getLocaleSettings().formatDate(date, format, formatter);
            }
        }

        // At either end the matching button is disabled and dimmed to 0.38 alpha, otherwise shown
        // at 0.87. With 7 pages, position 6 disables next and keeps previous enabled.
        boolean atStart = position == 0;
        boolean atEnd = position == dayPagerAdapter.getCount() - 1;

        previousButton.setAlpha(atStart ? 0.38f : 0.87f);
        previousButton.setEnabled(!atStart);
        nextButton.setAlpha(atEnd ? 0.38f : 0.87f);
        nextButton.setEnabled(!atEnd);

        dateLabel.setText(text);
    }

    @Override
    public void updated(ScheduleEntity params, ResourceStatus status) {
        // A null entity means the schedule is still loading, so the progress bar is shown and the
        // previous entity is kept.
        if (params == null) {
            showProgressBar();
        } else {
            scheduleEntity = params;
            // The pager is built only once the view exists; an entity arriving earlier is still
            // stored.
            if (getView() != null) {
                showSchedule(params);
            }
        }

        // Permissions are recomputed after every update, loading or not, and the main button hides
        // while no entity has arrived.
        updatePermissions();
    }

    private void refreshHeader() {
        if (scheduleHeader == null || getContext() == null) {
            return;
        }

        // The schedule name fills the title and the title without selector fills the subtitle;
        // each hides when empty, and the full title becomes the header's content description.
        String scheduleName = scheduleHeader.getScheduleNameForSelector(getContext(), getFilter());
        String title = scheduleHeader.getTitleWithoutSelector(getContext(), getFilter());
        String a11yTitle = scheduleHeader.getTitle(getContext(), getFilter());

        if (!TextUtils.isEmpty(scheduleName)) {
            headerTitle.setText(scheduleName);
            headerTitle.setVisibility(View.VISIBLE);
        } else {
            headerTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            headerSubtitle.setText(title);
            headerSubtitle.setVisibility(View.VISIBLE);
        } else {
            headerSubtitle.setVisibility(View.GONE);
        }

        headerView.setContentDescription(a11yTitle);
        AccessibilityUtils.setAccessibleText(headerView, scheduleName);
    }

    private void applyFilterInfo(ScheduleFilterInfo filterInfo) {
        // Filter info is dropped for days after today, which also hides the filter menu item.
        if (filterInfo == null || selectedDate.after(DateUtil.today())) {
            this.filterInfo = null;
        } else {
            this.filterInfo = filterInfo;
            // When the slot for the day on screen still holds DEFAULT, it is seeded from the
            // filter info sent by the server together with its on/off switch.
            if(!hasActiveFilter()) {
                saveFilter(PatientStatusFilter.fromFilterInfo(filterInfo), filterInfo.statusFilterInfo.filtersOn);
            }
        }
    }

    private void showSchedule(ScheduleEntity params) {
        DayOfWeek firstDayOfWeek;
        // With the date selection capability the week start comes from the locale settings;
        // otherwise it comes from a Calendar for the configured locale, mapped to DayOfWeek by
        // value.
        if (getEpicContext().hasCapability(HaikuCapability.SCHEDULE_DATE_SELECTION)) {
            firstDayOfWeek = getHaikuApplication().getLocaleSettings().getFirstDayOfWeek();
        } else {
            int firstDay = Calendar.getInstance(getHaikuApplication().getLocaleSettings().getLocale()).getFirstDayOfWeek();
            firstDayOfWeek = EnumUtil.findByValue(DayOfWeek.class, firstDay);
        }

        dayRange = new DateRange(firstDayOfWeek, params.startDate, params.endDate);
        setupPager(params);
        showContent();
    }

    @Override
    public void setScheduleData(Date date, long updateTime, ScheduleEventCounts source, ScheduleProperties scheduleInfo, ScheduleFilterInfo filterInfo, CategoryListsEntity categoryListsEntity, boolean didExceedMaxAppts) {
        // Data is applied only when it belongs to the page on screen; reports for other pages only
        // forward their categories.
        if (dayPagerAdapter != null && dayPagerAdapter.getPositionOf(date) == datePager.getCurrentItem()) {
            getHaikuActivity().updateTimestamp(updateTime);
            applyFilterInfo(filterInfo);

            String title = scheduleInfo != null ? scheduleInfo.ScheduleTitle : null;
            // The header provider combines the schedule title, the event counts, whether the
            // selector is shown and whether the appointment limit was exceeded.
            scheduleHeader = new ScheduleTitleProvider(title, source, this.isSelectorShown(), didExceedMaxAppts);

            refreshHeader();
            invalidateActionBar();

            // The counts are kept for the filter dialog, which reads them per status.
            lastSource = source;

            updatePermissions();
        }

        // Categories are forwarded for every page's data, not only for the page on screen.
        if (parentCallbacks != null) {
            parentCallbacks.onCategoriesLoaded(categoryListsEntity);
        }
    }

    @Override
    public void openAppointmentEncounter(String scheduleIdentifier, String encounter, ScheduleAppointment.EditAppointmentSecurityContext securityContext) {
        // The encounter opens for the date of the page on screen, not a date taken from the
        // appointment.
        Date date = dayPagerAdapter.getDateAt(datePager.getCurrentItem());
        parentCallbacks.openEditAppointment(date, scheduleIdentifier, encounter, securityContext);
    }

    @Override
    public void openNonPatientAdmin(String scheduleIdentifier, String encounterContact, Date date) {
        parentCallbacks.openNewAppointment(date, encounterContact, scheduleIdentifier);
    }

    @Override
    public void resetState() {
        // Only the main button is hidden here; the selection bar and pager keep their state.
        if (mainFab != null) {
            mainFab.hide();
        }
    }

    @Override
    public void onFilterChanged(PatientStatusFilter filter, boolean filtersOn) {
        // The chosen filter is saved first so getFilter below returns it, or DEFAULT when
        // filtering was switched off.
        saveFilter(filter, filtersOn);
        PatientStatusFilter totalFilter = getFilter();

        for(PatientStatusFilterListener listener : filterListeners) {
            listener.onFilterChanged(totalFilter);
        }

        // Rebuilding the menu updates the filter icon, and the header is refreshed so its counts
        // match the filter.
        getActivity().invalidateOptionsMenu();
        refreshHeader();
    }

    @Override
    public void addListener(PatientStatusFilterListener listener) {
        filterListeners.add(listener);
    }

    @Override
    public PatientStatusFilter getFilter() {
        // While filtering is off every listener gets DEFAULT, whatever filters are stored.
        if(!isPatientFilterOn()) {
            return PatientStatusFilter.DEFAULT;
        }

        return computeActiveFilter();
    }

    private boolean isPatientFilterOn() {
        EpicSettings settings = getEpicSettings();
        if(settings == null) {
            return false;
        }

        SchedulePatientStatusFilterHolder filterHolder = settings.sharedObject(SchedulePatientStatusFilterHolder.class);
        // The switch lives in the holder shared through the settings, so all users of that holder
        // see the same state.
        return filterHolder.filtersOn;
    }

    @Override
    public void removeListener(PatientStatusFilterListener listener) {
        filterListeners.remove(listener);
    }

    /**
     * Implemented by the parent fragment that opens each flow for a given date; parentCallbacks is
     * set only when the parent implements it.
     */
    interface ScheduleDayCallbacks {
        void openEditAppointment(Date date, String scheduleIdentifier, String encounterIdentifier, ScheduleAppointment.EditAppointmentSecurityContext securityContext);

        void openNewAppointment(Date date, String visitId, String userId);

        void openSelector(Date date, ScheduleProperties info);

        void openScheduleInfo(Date date, ScheduleProperties info);

        void setFiltersOn(Boolean isOn);

        void onCategoriesLoaded(CategoryListsEntity categoryLists);

        void openAddAppointment(Date date);

        void openNonPatientAdmin(Date date);
    }
}
