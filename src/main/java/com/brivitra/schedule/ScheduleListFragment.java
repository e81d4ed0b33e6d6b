/*
 * Shows one day's schedule in a RecyclerView, fed by a ResourceClient keyed by day, schedule
 * filter and department. A delivered ScheduleEntity is normalized, trimmed by user preferences,
 * merged into sorted SchedulableItems and handed to a ScheduleListAdapter. A ScheduleListCallbacks
 * parent receives counts and metadata, navigation requests and reload requests. A
 * PatientStatusFilterProvider supplies the status filter and reports changes to it. The delegate
 * and the filter listener are attached in onResume and removed in onPause. The view switches
 * between progress, message and list states.
 */
package com.brivitra.schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivitra.clinical.admininfo.PendingNonPatientAdminManager;
import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.clinicalreview.OpenPatientFragment2;
import com.brivitra.haiku.android.infrastructure.Encounter;
import com.brivitra.haiku.android.infrastructure.NavigationMenuItem;
import com.brivitra.haiku.android.infrastructure.PatientFormatter;
import com.brivitra.haiku.android.infrastructure.fragments.HaikuFragment;
import com.brivitra.haiku.android.infrastructure.view.HaikuAccentKt;
import com.brivitra.haiku.android.infrastructure.view.SmoothScrollToTopLinearLayoutManager;
import com.brivitra.haiku.android.profile.settings.schedulesettings.SchedulePreferences;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.util.ErrorViews;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.android.util.RoverCheck;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.communication.model.HaikuSecurityPoint;
import com.brivitra.haiku.communication.model.HaikuSecurityUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.schedule.CategoryListsEntity;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.PatientMatchProperties;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleFilterInfo;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.SchedulePendingAdminInfo;
import com.brivitra.haiku.resources.schedule.ScheduleProperties;
import com.brivitra.haiku.resources.schedule.TotalsLabel;
import com.brivitra.haiku.resources.schedule.UnavailableTime;
import com.brivitra.schedule.adapter.ScheduleAdapter;
import com.brivitra.schedule.adapter.ScheduleListAdapter;
import com.brivitra.schedule.command.SurgeryCaseInfo;
import com.brivitra.schedule.editschedule.events.AppointmentItem;
import com.brivitra.schedule.editschedule.events.ItemComparator;
import com.brivitra.schedule.editschedule.events.NonPatientAdminItem;
import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.schedule.editschedule.events.TotalsLabelItem;
import com.brivitra.schedule.editschedule.events.UnavailableTimeItem;
import com.brivitra.schedule.filters.status.PatientStatusFilter;
import com.brivitra.schedule.filters.status.PatientStatusFilterListener;
import com.brivitra.schedule.filters.status.PatientStatusFilterProvider;
import com.brivitra.switchboard.resources.ResourceClient;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.util.Accessibility;
import com.brivitra.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ScheduleListFragment extends HaikuFragment<Object, Object> implements ScheduleAdapter.ActionListener2, ResourceClientDelegate<ScheduleEntity>, PatientStatusFilterListener {

    private ScheduleListCallbacks listener;

    /**
     * Built in onCreate from the "Day" and "SelectedIdentifier" arguments; it also selects the
     * ResourceClient.
     */
    private ScheduleIdentifier scheduleIdentifier;
    protected ResourceClient<ScheduleEntity> resourceClient;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView messageView;
    private View addAppointmentView;

    /**
     * Together with endDate, this holds the date range of the last entity handled;
     * handleScheduleUpdate compares a new entity against it to tell an ordinary update from a
     * range change.
     */
    private Date startDate;
    private Date endDate;

    private Date day;
    /**
     * Makes the scroll to the current appointment happen only once per load. It is cleared on
     * refresh and survives recreation through the saved state.
     */
    private boolean scrolledToNow;

    /**
     * Copied from each entity; when set, onAppointmentConfirm shows a toast instead of opening
     * case tracking.
     */
    boolean disallowDocumentEvent;

    ScheduleProperties scheduleProperties;
    PatientMatchProperties patientMatchProperties;

    private PendingNonPatientAdminManager adminInfoManager;
    /**
     * Copied from each entity; it turns on adapter placeholders and, negated, is passed to
     * scrollToCurrentAppointment.
     */
    private boolean exceededMaxAppts;

    private CategoryListsEntity categoryLists;

    /**
     * Empty input clears any existing adapter, shows the "no appointments" message and returns
     * before any adapter is created.
     */
    private void displayAppointments(List<SchedulableItem> items, boolean showCreateAptButton) {
        if (items.isEmpty()) {
            ScheduleListAdapter existingAdapter = (ScheduleListAdapter) recyclerView.getAdapter();
            if (existingAdapter != null) {
                existingAdapter.setItems(items, patientMatchProperties, showCreateAptButton);
                existingAdapter.notifyDataSetChanged();
            }
            showMessage(ScheduleStrings.noAppointments);
            return;
        }

        // The adapter is created once and reused for later loads. After onDestroyView clears it,
        // the next load creates a fresh one.
        ScheduleListAdapter adapter = (ScheduleListAdapter) recyclerView.getAdapter();

        if (adapter == null) {
            adapter = createAdapter();
            recyclerView.setAdapter(adapter);
        }

        adapter.setItems(items, patientMatchProperties, showCreateAptButton);
        adapter.setPlaceholdersEnabled(exceededMaxAppts);

        adapter.notifyDataSetChanged();

        getActivity().invalidateOptionsMenu();

        // The current status filter is reapplied after setItems so the visible rows match it.
        adapter.onFilterChanged(getStatusFilter());

        // updateEmptyState returns true when it has shown a message, so the list is shown and
        // scrolled only when something visible remains.
        if (!updateEmptyState(adapter)) {
            showContent();
            if (!scrolledToNow) {
                adapter.scrollToCurrentAppointment(recyclerView, !exceededMaxAppts);
                scrolledToNow = true;
            }
        }
    }

    /**
     * The keys "Day" and "SelectedIdentifier" must match the ones onCreate reads back.
     */
    public static Bundle createArguments(Date day, String scheduleIdentifier) {
        Bundle args = new Bundle();
        args.putSerializable("Day", day);
        args.putString("SelectedIdentifier", scheduleIdentifier);

        return args;
    }

    private PatientStatusFilter getStatusFilter() {
        // The provider is looked up on every call rather than cached.
        return FragmentUtils.findCallback(this, PatientStatusFilterProvider.class).getFilter();
    }

    private void initAdminInfo() {
        // This runs on each resume, so the manager is fetched again even when onCreate already set
        // it.
        adminInfoManager = PendingNonPatientAdminManager.getInstance(getEpicSettings().getUserID(), getHaikuApplication());
    }

    private Map<String, Encounter> buildEncounterMap(ScheduleAppointment appt) {
        Map<String, Encounter> encountersMap = new HashMap<>();

        // A null list yields an empty map. When keys repeat, the later value replaces the earlier
        // one.
        if (appt.additionalEncounters != null) {
            for (ScheduleAppointment.AdditionalEncountersKVP keyValuePair : appt.additionalEncounters) {
                encountersMap.put(keyValuePair.key, new Encounter(keyValuePair.value));
            }
        }

        return encountersMap;
    }

    private SchedulePreferences getSchedulePreferences() {
        return getEpicSettings().sharedObject(SchedulePreferences.class);
    }

    /**
     * Has the click-listener signature so it can be passed as a method reference; a retry is a
     * full refresh.
     */
    private void onRetryClicked(View view) {
        onRefresh();
    }

    private void showMessage(@StringRes int message) {
        // The list and the error view are hidden so that only the message shows.
        recyclerView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        addAppointmentView.setVisibility(View.GONE);

        messageView.setText(message);
    }

    private void handleScheduleUpdate(ScheduleEntity entity, long lastUpdated) {
        // Because && binds tighter than ||, this reads: no stored range yet, or the entity's start
        // and end are the same days as the stored ones. For example, stored 3rd–9th and incoming
        // 10th–16th fail the test, so the new range is stored and the parent reloads without
        // rendering anything.
        if (startDate == null || endDate == null || // First load
                DateUtil.daysBetween(startDate, entity.startDate) == 0 && DateUtil.daysBetween(endDate, entity.endDate) == 0) { // Normal swipe
            startDate = entity.startDate;
            endDate = entity.endDate;
        } else {
            startDate = entity.startDate;
            endDate = entity.endDate;

            listener.reloadSchedule();
            return;
        }

        // Missing collections become empty lists. Arrays.asList gives a fixed-size view, while the
        // other three keep the entity's own lists, so the clears below change those lists when
        // they were present.
        List<ScheduleAppointment> appointments = entity.appointments == null ? new ArrayList<ScheduleAppointment>() : Arrays.asList(entity.appointments);
        List<UnavailableTime> unavailableTime = entity.unavailableTimes == null ? new ArrayList<UnavailableTime>() : entity.unavailableTimes;
        List<NonPatientAdmin> nonPatientAdmins = entity.nonPatientAdmins == null ? new ArrayList<NonPatientAdmin>() : entity.nonPatientAdmins;
        List<TotalsLabel> totalsLabels = entity.totalsLabels == null ? new ArrayList<TotalsLabel>() : entity.totalsLabels;
        categoryLists = entity.categoryLists;

        // Pending admin info is passed on only when the capability exists and the security point
        // is enabled. A missing holder is replaced with an empty one so the manager always
        // receives an object.
        if (getEpicSettings().hasCapability(HaikuCapability.NON_PATIENT_ADMIN) &&
                getEpicSettings().getAccessibility(HaikuSecurityPoint.NonPatientAdmin) == Accessibility.Enabled) {
            if (entity.schedulePendingAdminInfo == null) {
                entity.schedulePendingAdminInfo = new SchedulePendingAdminInfo();
            }
            adminInfoManager.onScheduleRefreshed(entity.schedulePendingAdminInfo.lastUpdated,
                    entity.schedulePendingAdminInfo.pendingAdminInfo, getEpicSettings().getUserID());
        }

        scheduleProperties = entity.scheduleInfo;

        PatientFormatter formatter = new PatientFormatter(getContext());

        Map<String, Integer> statusCounts = new HashMap<>();

        for (ScheduleAppointment appointment : appointments) {
            // Demographics are formatted only when the server did not supply them and the
            // converter found the patient's record.
            if(appointment.patientDemographics == null && appointment.patientDetails != null)
                appointment.patientDemographics = formatter.formatPatientDetails(appointment.patientDetails).toString();

            // To-be-determined appointments get the localized label followed by the display time
            // in parentheses; the others get the display time alone.
            if (appointment.attributes.contains(ScheduleAppointment.Attributes.ToBeDetermined))
                appointment.time = String.format(getString(ScheduleStrings.toBeDetermined) + " (%s)", appointment.displayTime);
            else
                appointment.time = String.format("%s", appointment.displayTime);

            // Tallies appointments per PatientStatusID, starting from 0 the first time an ID is
            // seen.
            Integer count = statusCounts.get(appointment.appointmentStatus.PatientStatusID);
            if (count == null) {
                count = 0;
            }
            statusCounts.put(appointment.appointmentStatus.PatientStatusID, count + 1);
        }

        patientMatchProperties = entity.matchProperties;
        // The create button needs both the entity's edit flag and a server that is not read-only.
        boolean showCreateAptButton = entity.showEditScheduleFunctionalities && !getEpicConnection().getServerInfo().isReadOnly();
        this.disallowDocumentEvent = entity.disallowDocumentEvent;
        this.exceededMaxAppts = entity.didExceedMaxAppts;

        // Each preference hides a category by emptying its list before the merge; appointments are
        // never removed here.
        if (!getSchedulePreferences().getShowUnavailableTime()) {
            unavailableTime.clear();
        }

        if (!getSchedulePreferences().getShowNonPatientAdmin()) {
            nonPatientAdmins.clear();
        }

        if (!getSchedulePreferences().getShowTotalMilesHours()) {
            totalsLabels.clear();
        }

        List<SchedulableItem> items = buildListItems(appointments, unavailableTime, nonPatientAdmins, totalsLabels);

        // Counts come from the merged list after the preference trimming, and the parent receives
        // them together with the entity metadata before the list is drawn.
        ScheduleEventCounts eventCounts = new ScheduleEventCounts(items);
        listener.setScheduleData(day, lastUpdated, eventCounts, scheduleProperties, entity.filterInfo, categoryLists, exceededMaxAppts);

        displayAppointments(items, showCreateAptButton);

        // Reserves 80 dp of bottom padding, converted to pixels with rounding: at density 2.0, 80
        // × 2 + 0.5 = 160.5, which truncates to 160 px.
        if (showCreateAptButton && scheduleProperties != null && scheduleProperties.UserHasCreateAptSecurity) {
            float roundMargin = 80;
            float density = getResources().getDisplayMetrics().density;
            int createButtonMargin = (int) (roundMargin * density + 0.5f);
            recyclerView.setPadding(0, 0, 0, createButtonMargin);
        }
    }


    /**
     * Appends the four groups in a fixed order, but the final order comes only from the
     * ItemComparator sort. A null appointments list throws; handleScheduleUpdate always passes
     * non-null lists.
     */
    private static List<SchedulableItem> buildListItems(List<ScheduleAppointment> appointments,
                                                        List<UnavailableTime> unavailableTime,
                                                        List<NonPatientAdmin> nonPatientAdmins,
                                                        List<TotalsLabel> totalsLabels) {
        if (appointments == null) {
            throw new IllegalStateException("Appointments not initialized");
        }

        final List<SchedulableItem> items = new ArrayList<>();

        for (ScheduleAppointment appointment : appointments) {
            items.add(new AppointmentItem(appointment));
        }

        for (UnavailableTime timeBlock : unavailableTime) {
            items.add(new UnavailableTimeItem(timeBlock));
        }

        for (NonPatientAdmin nonPatientAdmin : nonPatientAdmins) {
            items.add(new NonPatientAdminItem(nonPatientAdmin));
        }

        for (TotalsLabel totalsLabel : totalsLabels) {
            items.add(new TotalsLabelItem(totalsLabel));
        }

        Collections.sort(items, new ItemComparator());

        return items;
    }

    protected final ScheduleIdentifier getScheduleIdentifier() {
        return scheduleIdentifier;
    }

    protected final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * False while there is no adapter yet; otherwise this asks the adapter for a count of that
     * item type.
     */
    protected final boolean hasNonPatientAdminItems() {
        return recyclerView.getAdapter() != null && ((ScheduleListAdapter) recyclerView.getAdapter()).countItemsOfType(SchedulableItem.ItemType.NonPatientAdmin) > 0;
    }

    protected final boolean hasAppointmentItems() {
        return recyclerView.getAdapter() != null && ((ScheduleListAdapter) recyclerView.getAdapter()).countItemsOfType(SchedulableItem.ItemType.Appointment) > 0;
    }

    /**
     * Subclasses may return another adapter. Event counts are shown only when the setting is
     * exactly "1".
     */
    protected ScheduleListAdapter createAdapter() {
        boolean showEventCounts = "1".equals(getEpicSettings().getSetting("UserAdminSettings_ShowMetric"));
        return new ScheduleAdapter<>(getHaikuApplication().getLocaleFormatting(), this, showEventCounts);
    }

    /**
     * Tells "no data" apart from "everything filtered out" and returns true whenever it has
     * replaced the list with a message.
     */
    public boolean updateEmptyState(ScheduleListAdapter adapter) {
        if (adapter.getFullItemCount() == 0) {
            showMessage(ScheduleStrings.noAppointments);
            return true;
        } else if (adapter.isFilteredEmpty()) {
            showMessage(ScheduleStrings.noFilteredAppointments);
            return true;
        }

        return false;
    }

    @Override
    public void updated(@Nullable ScheduleEntity value, ResourceStatus status) {
        if (value == null) {
            showProgressBar();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            handleScheduleUpdate(value, status.getTimestamp());
        }
    }

    @Override
    public void onAppointmentEdit(ScheduleAppointment appointment) {
        listener.openAppointmentEncounter(appointment.patientID, appointment.DAT, appointment.editAppointmentSecurityContext);
    }

    @Override
    public void onAppointmentOpen(ScheduleAppointment appointment) {
        // A subclass can veto opening through canOpenAppointment.
        if (!canOpenAppointment(appointment)) {
            return;
        }

        // Telemedicine appointments take a deep link only when the Rover check passes and the
        // telemedicine security point is enabled; otherwise they open like any other appointment.
        if (RoverCheck.isRover() && appointment.attributes.contains(ScheduleAppointment.Attributes.Telemedicine) && HaikuSecurityUtils.isEnabled(getEpicSettings(), HaikuSecurityPoint.Telemedicine)) {
            DeepLinks.launchActivity(getContext(), MenuEntry.Telemedicine, appointment.patientID, appointment.DAT, OpenPatientSource.Schedule, null);
            return;
        }

        NavigationMenuItem menuItem = new NavigationMenuItem(MenuEntry.NavigationTrigger.OpenPatient);

        Bundle bundle;

        // Without additional encounters, the arguments use the surgery case ID, else a non-empty
        // log ID, else patient and date alone. With additional encounters, they carry a
        // SurgeryCaseInfo holding the encounter map and the case ID, or null when there are no
        // surgery details.
        if (appointment.additionalEncounters == null) {
            if (appointment.surgeryDetails != null) {
                bundle = OpenPatientFragment2.createArgsWithCase(appointment.patientID, appointment.DAT, appointment.surgeryDetails.caseID, true, OpenPatientSource.Schedule);
            } else if (!TextUtils.isEmpty(appointment.logID)){
                bundle = OpenPatientFragment2.createArgsWithCase(appointment.patientID, appointment.DAT, appointment.logID, true, OpenPatientSource.Schedule);
            } else {
                bundle = OpenPatientFragment2.createArgs(appointment.patientID, appointment.DAT, true, OpenPatientSource.Schedule);
            }
        } else {
            SurgeryCaseInfo caseInfo = new SurgeryCaseInfo(appointment.surgeryDetails == null ? null : appointment.surgeryDetails.caseID, buildEncounterMap(appointment), appointment.patientID, appointment.DAT);
            bundle = OpenPatientFragment2.createArgsForAppointment(caseInfo, true, OpenPatientSource.Schedule);
        }

        getHaikuActivity().restoreState(menuItem, bundle);
    }

    @Override
    public void onFilterChanged(PatientStatusFilter filter) {
        // Filter changes can arrive before the view exists or after onDestroyView has nulled it,
        // hence the null checks.
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ScheduleListAdapter) {
            ScheduleListAdapter adapter = (ScheduleListAdapter) recyclerView.getAdapter();
            adapter.onFilterChanged(filter);

            if (!updateEmptyState(adapter)) {
                showContent();
            }
        }
    }

    /**
     * The host that receives this fragment's data, navigation requests and reload requests;
     * onAttach resolves it.
     */
    public interface ScheduleListCallbacks {
        void openAppointmentEncounter(String patientId, String day, ScheduleAppointment.EditAppointmentSecurityContext securityContext);

        void setScheduleData(Date day, long lastUpdated, ScheduleEventCounts eventCounts, ScheduleProperties scheduleProperties, ScheduleFilterInfo scheduleFilterInfo, CategoryListsEntity categories, boolean didExceedMaxAppts);

        void resetState();

        void openNonPatientAdmin(String adminUuid, String empid, Date date);

        void reloadSchedule();

        void setSurgeryFlag(Boolean isSurgeryAppointment);
    }

    @Override
    public void onAttach(Context context) {
        // androidx's onAttach(Context) calls onAttach(Activity) from inside super, so the
        // hierarchy search below runs last and its result is the one kept.
        super.onAttach(context);
        listener = FragmentUtils.findCallbackInHierarchy(this, ScheduleListCallbacks.class, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = FragmentUtils.findCallback(this, ScheduleListCallbacks.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Arguments are required; createArguments builds them.
        Objects.requireNonNull(bundle, "ScheduleListFragment bundle args cannot be null.");
        day = (Date) bundle.getSerializable("Day");
        String scheduleIdentifierFilter = bundle.getString("SelectedIdentifier");

        // The department ID joins the identifier only when settings are available; otherwise it is
        // null.
        if (getEpicSettings() != null) {
            scheduleIdentifier = new ScheduleIdentifier(DateUtil.toUtcDate(day),
                                                        scheduleIdentifierFilter,
                                                        getEpicSettings().getDepartment().getID());
            adminInfoManager = PendingNonPatientAdminManager.getInstance(getEpicSettings().getUserID(), getHaikuApplication());
        } else {
            scheduleIdentifier = new ScheduleIdentifier(DateUtil.toUtcDate(day),
                                                        scheduleIdentifierFilter,
                                                        null);
        }
        resourceClient = getHaikuApplication().getResourceClient(scheduleIdentifier);

        scrolledToNow = false;

        // Restoring the range lets the first delivery after recreation pass the range check in
        // handleScheduleUpdate when the days match. Restoring the scroll flag keeps the list from
        // jumping back to the current appointment.
        if (savedInstanceState != null) {
            patientMatchProperties = (PatientMatchProperties) savedInstanceState.getSerializable("PatientMatchProperties");
            startDate = (Date) savedInstanceState.getSerializable("StartDate");
            endDate = (Date) savedInstanceState.getSerializable("EndDate");
            scrolledToNow = savedInstanceState.getBoolean("ScrolledToNow");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(ScheduleLayouts.scheduleList, container, false);

        // The load-error view retries through onRefresh; onViewCreated hides it until needed.
        addAppointmentView = ErrorViews.createErrorViewWithFlag(getString(ScheduleStrings.loadError), null, null, getActivity(), this::onRetryClicked, true);

        view.addView(addAppointmentView);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        scheduleProperties = null;

        day = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaching the adapter here means the next load after view recreation builds a new one.
        recyclerView.setAdapter(null);

        recyclerView = null;
        messageView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops deliveries and filter notifications while paused, mirroring onResume.
        resourceClient.setDelegate(null);

        PatientStatusFilterProvider provider = FragmentUtils.findCallback(this, PatientStatusFilterProvider.class);
        provider.removeListener(this);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Clearing the flag makes the next load scroll to the current appointment again.
        scrolledToNow = false;

        listener.resetState();
        listener.reloadSchedule();
        // The parent resets and reloads, and the cached resource is purged.
        resourceClient.purge();

        // Cleared so the next onResume does not refresh a second time.
        getSchedulePreferences().setNeedsRefresh(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The progress state holds until updated delivers a value.
        showProgressBar();
        initAdminInfo();

        resourceClient.setDelegate(this);

        // A refresh flagged in the schedule preferences is acted on here, after the delegate is
        // attached.
        if (getSchedulePreferences().getNeedsRefresh()) {
            onRefresh();
        }

        PatientStatusFilterProvider provider = FragmentUtils.findCallback(this, PatientStatusFilterProvider.class);
        provider.addListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("ScheduleTitle", scheduleProperties);
        outState.putSerializable("PatientMatchProperties", patientMatchProperties);
        outState.putSerializable("StartDate", startDate);
        outState.putSerializable("EndDate", endDate);
        outState.putBoolean("ScrolledToNow", scrolledToNow);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(ScheduleIds.recyclerView);
        recyclerView.setLayoutManager(new SmoothScrollToTopLinearLayoutManager(getContext()));

        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator();
        // Turning off change animations keeps notifyDataSetChanged from cross-fading every row.
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        messageView = (TextView) view.findViewById(ScheduleIds.message);

        // addAppointmentView already exists because onCreateView ran first.
        addAppointmentView.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(ScheduleIds.swipeRefresh);
        HaikuAccentKt.setHaikuAccentColor(swipeRefreshLayout, getContext());
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void onAppointmentDelete(ScheduleAppointment appointment) {
        // Only tells the parent whether the appointment is a surgery appointment.
        Boolean isSurgeryAppointment = appointment.surgeryDetails != null;
        listener.setSurgeryFlag(isSurgeryAppointment);
    }

    @Override
    public void onAppointmentConfirm(ScheduleAppointment appointment) {
        // The document-event block is checked before read-only mode. Opening case tracking
        // requires surgeryDetails to be present and passes whether its tracking event is already
        // Documented.
        if (disallowDocumentEvent) {
            Toast.makeText(getContext(), getString(ScheduleStrings.documentEventNotAllowed), Toast.LENGTH_LONG).show();
        } else if (getEpicConnection().getServerInfo().isReadOnly()) {
            Toast.makeText(getContext(), getString(ScheduleStrings.readOnlyMode), Toast.LENGTH_LONG).show();
        } else {
            Bundle args = CaseTrackingFragment.createArguments(appointment.patientID, appointment.DAT, appointment.surgeryDetails.caseID, appointment.surgeryDetails.trackingEventStatus == ScheduleAppointment.TrackingEventStatus.Documented, scheduleIdentifier);
            CaseTrackingFragment.addToActivity(getActivity().getSupportFragmentManager(), args, getContext());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // resourceClient is null until onCreate has run.
        if (isVisibleToUser && resourceClient != null) {
            // Reset the delegate by detaching and re-attaching it.
            resourceClient.setDelegate(null);
            resourceClient.setDelegate(this);
        }
    }

    @Override
    protected void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        addAppointmentView.setVisibility(View.GONE);
    }

    @Override
    protected void showProgressBar() {
        recyclerView.setVisibility(View.GONE);
        // The swipe layout's spinner doubles as the loading indicator.
        swipeRefreshLayout.setRefreshing(true);
        messageView.setVisibility(View.GONE);
        addAppointmentView.setVisibility(View.GONE);
    }

    @Override
    public void onNonPatientAdminClick(NonPatientAdmin item) {
        // The item is turned into an identifier only to pass to the canOpenNonPatientAdmin hook.
        NonPatientAdminIdentifier nonPatientAdminIdentifier = NonPatientAdmin.fromNonPatientAdmin(item);
        if (!canOpenNonPatientAdmin(nonPatientAdminIdentifier)) {
            return;
        }

        listener.openNonPatientAdmin(item.adminUUID, item.empId, item.date);
    }

    /**
     * Hook for subclasses; by default every appointment may be opened.
     */
    protected boolean canOpenAppointment(ScheduleAppointment appointment) {
        return true;
    }

    /**
     * Hook for subclasses; by default every non-patient admin item may be opened.
     */
    protected boolean canOpenNonPatientAdmin(NonPatientAdminIdentifier nonPatientAdminIdentifier) {
        return true;
    }
}
