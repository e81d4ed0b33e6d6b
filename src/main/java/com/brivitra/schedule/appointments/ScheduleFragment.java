/*
 * Shows one schedule's appointment list with sync status and gates row actions on sync state.
 * onAttach creates the two status readers and onCreate creates the action handler; createAdapter
 * passes all three into a ScheduleAdapter, so it relies on those callbacks having run. Between
 * onResume and onPause a single SyncListener is registered with the sync manager: item status
 * changes redraw the list, while this schedule's own status shows or hides the progress bar.
 * Opening an appointment or admin item is refused with a toast when sync state or menu access
 * forbids it, and updated starts an auto-sync for a non-empty schedule.
 */
package com.brivitra.schedule.appointments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivitra.haiku.android.MenuEntry;
import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.fragments.MessageDialog;
import com.brivitra.haiku.android.infrastructure.sync.SyncController;
import com.brivitra.haiku.android.util.DeepLinks;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusListener;
import com.brivitra.haiku.android.infrastructure.sync.SyncStatusUtils;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientSource;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.ScheduleEntity;
import com.brivitra.haiku.resources.schedule.ScheduleIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleResource;
import com.brivitra.schedule.ScheduleListFragment;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.adapter.ScheduleAdapter.ActionListener2;
import com.brivitra.schedule.adapter.ScheduleListAdapter;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.ResourceClientDelegate;
import com.brivitra.switchboard.resources.ResourceStatus;
import com.brivitra.switchboard.resources.sync.SyncStatus;
import com.brivitra.switchboard.resources.sync.SyncStatusCache;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;
import com.brivitra.util.Accessibility;

import java.util.Map;
import java.util.Objects;

/**
 * Shows the appointments of a schedule together with their sync status.
 */
public class ScheduleFragment extends ScheduleListFragment implements ResourceClientDelegate<ScheduleEntity> {

    /**
     * Created in onCreate and released in onDestroy; it is both the adapter's action delegate and
     * the owner of the sync menu that onPause dismisses.
     */
    private ScheduleActionHandler actionHandler;
    /**
     * Both readers are created in onAttach and handed to the adapter, whose sync-aware holders
     * receive them.
     */
    private EncounterStatusReader encounterReader;
    private NonPatientAdminStatusReader nonPatientAdminReader;
    /**
     * Found in onCreateView; setLoadingVisible dereferences it, so loading updates from onResume
     * and the sync listener assume the view exists.
     */
    private ProgressBar progressBar;

    /**
     * One instance for the fragment's lifetime, so onPause removes the same listener that onResume
     * added.
     */
    private final SyncStatusListener syncListener = new SyncListener();
    /**
     * True when no menu entry is Enabled yet at least one is Disabled; stays false when settings
     * are absent in onCreate.
     */
    private boolean onlyDisabledMenus;

    /**
     * True when SyncStatusUtils says the item still needs sync; canOpenAppointment then refuses to
     * open the encounter.
     */
    private boolean isSyncBlocked(SyncStatusCacheItem item) {
        return SyncStatusUtils.needsSync(item, getHaikuApplication());
    }

    @Override
    protected ScheduleListAdapter createAdapter() {
        // compactLabels is on only when the UserAdminSettings_ShowMetric setting is exactly "1";
        // calling equals on the literal also yields false for a null setting.
        return new ScheduleAdapter(
                getHaikuApplication().getLocaleSettings(),
                actionHandler,
                encounterReader,
                nonPatientAdminReader,
                "1".equals(getEpicSettings().getSetting("UserAdminSettings_ShowMetric")));
    }

    @Override
    public void updated(ScheduleEntity newResource, ResourceStatus status) {
        super.updated(newResource, status);

        // A null resource skips auto-sync but has still reached super.updated above.
        if (newResource == null) {
            return;
        }

        // Auto-sync starts only when the schedule holds at least one appointment or non-patient
        // admin item; requireNonNull throws if getHaikuActivity returns null.
        if (hasAppointmentItems() || hasNonPatientAdminItems()) {
            SyncStatusUtils.triggerAutoSync(getScheduleIdentifier(), newResource, getHaikuApplication(),
                    Objects.requireNonNull(getHaikuActivity()));
        }
    }

    private void setLoadingVisible(boolean isVis) { progressBar.setVisibility(isVis ? View.VISIBLE : View.GONE); }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        encounterReader = new EncounterStatusReader();
        nonPatientAdminReader = new NonPatientAdminStatusReader();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no settings the accessibility check is skipped, leaving onlyDisabledMenus false so
        // it never blocks opening.
        if (getEpicSettings() != null) {
            Map<MenuEntry, Accessibility> accessibleMenus = MenuEntry.getAccessibleMenus(getEpicSettings(), true);
            //If no menus are enabled but some are disabled, opening an appointment only shows a toast.
            onlyDisabledMenus = !accessibleMenus.containsValue(Accessibility.Enabled) && accessibleMenus.containsValue(Accessibility.Disabled);
        }

        // Passing this fragment as the ActionListener2 means the action callbacks forwarded by the
        // handler end up in this fragment's listener methods.
        actionHandler = new ScheduleActionHandler(getScheduleIdentifier(), getHaikuApplication(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);

        if (content == null) {
            throw new IllegalStateException("Superclass content view cannot be null.");
        }

        progressBar = content.findViewById(ScheduleViewIds.syncProgress);
        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        actionHandler = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        encounterReader = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The sync-all entry starts a sync of the whole schedule and consumes the click; other
        // items go to the parent.
        if (item.getItemId() == ScheduleViewIds.syncAndLoadAll) {
            getHaikuApplication().getSyncManager().startScheduleSyncAll(
                    getScheduleIdentifier(),
                    getEpicConnection(),
                    getEpicSettings(),
                    true,
                    getContext());
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addListener in onResume, so no status callbacks reach a paused fragment.
        getHaikuApplication().getSyncManager().removeListener(syncListener);
        actionHandler.dismissMenu();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem syncAndLoadAll = menu.findItem(ScheduleViewIds.syncAndLoadAll);
        // Visible only for schedules in a department, and enabled only when auto-sync is allowed
        // and the list has items; a department schedule with no appointments or admin items shows
        // the entry disabled.
        syncAndLoadAll.setVisible(SyncStatusUtils.isScheduleInDepartment(getScheduleIdentifier()));
        syncAndLoadAll.setEnabled(SyncStatusUtils.canAutoSyncSchedule(getScheduleIdentifier(), getHaikuApplication()) &&
                (hasAppointmentItems() || hasNonPatientAdminItems()));
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status changes during the pause were not heard, so the bar is set from the sync
        // manager's current state before listening resumes.
        setLoadingVisible(getHaikuApplication().getSyncManager().isScheduleRunning(getScheduleIdentifier()));
        getHaikuApplication().getSyncManager().addListener(syncListener);
    }

    @Override
    protected boolean canOpenAppointment(ScheduleAppointment appointment) {
        // Checks run in a fixed order: blocked encounter, menus only disabled, then needs-sync
        // status; the first one that fails shows its toast and returns false, so at most one toast
        // appears.
        EncounterIdentifier encounterIdentifier = ScheduleAppointment.fromAppointment(appointment);
        SyncController syncController = getHaikuApplication().getSyncManager();

        if (syncController.isBlocked(encounterIdentifier)) {
            Toast.makeText(getContext(), ScheduleResIds.encounterBlockedMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (onlyDisabledMenus) {
            Toast.makeText(getContext(), ScheduleResIds.noEnabledMenusMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        SyncStatusCacheItem status = syncController.getStatus(encounterIdentifier, getEpicSettings());

        if (isSyncBlocked(status)) {
            Toast.makeText(getContext(), ScheduleResIds.encounterNeedsSyncMessage, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected boolean canOpenNonPatientAdmin(NonPatientAdminIdentifier admin) {
        // A non-null result is a string resource id, shown through Toast's resource-id overload
        // after unboxing.
        Integer warning = SyncStatusUtils.getNonPatientAdminWarning(admin, getHaikuApplication());
        if (warning != null) {
            Toast.makeText(getContext(), warning, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }


    // Inner classes //

    private class EncounterStatusReader implements SyncStatusCache.Reader<EncounterIdentifier> {

        @Override
        public SyncStatusCacheItem getStatus(EncounterIdentifier encounterIdentifier) {
            // Reports no status (null) when the current schedule identifier is not among those
            // ScheduleResource lists for its department; otherwise asks the sync manager, passing
            // the settings.
            if (!ScheduleResource.scheduleIdentifiersFor(getScheduleIdentifier().deptID).contains(getScheduleIdentifier())) {
                return null;
            } else {
                return getHaikuApplication().getSyncManager().getStatus(encounterIdentifier, getEpicSettings());
            }
        }

    }

    private class NonPatientAdminStatusReader implements SyncStatusCache.Reader<NonPatientAdminIdentifier> {

        @Override
        public SyncStatusCacheItem getStatus(NonPatientAdminIdentifier identifier) {
            if (!ScheduleResource.scheduleIdentifiersFor(getScheduleIdentifier().deptID).contains(getScheduleIdentifier())) {
                return null;
            } else {
                return getHaikuApplication().getSyncManager().getStatus(identifier);
            }
        }

    }

    /**
     * Supplies the fragment-side work for the sync menu: dialogs go to the child fragment manager,
     * and each sync start uses this fragment's connection, settings and context.
     */
    public class ScheduleActionHandler extends ScheduleAdapter.ListActionsDelegate {

        ScheduleActionHandler(Identifier sourceIdent, HaikuApplication application, ActionListener2 delegate) {
            super(sourceIdent, application, delegate);
        }

        @Override
        public void showDialog(String message, String title) {
            MessageDialog.createWithTitle(title, message).show(getChildFragmentManager(), MessageDialog.class.getName());
        }

        @Override
        public void eraseEncounterData(EncounterIdentifier identifier) {

        }

        @Override
        public void syncNonPatient(NonPatientAdminIdentifier admin, Identifier source) {
            getHaikuApplication().getSyncManager().startNonPatientAdminSyncForSchedule(
                    source,
                    admin,
                    getEpicConnection(),
                    getEpicSettings(),
                    getContext());
        }

        @Override
        public void syncEncounter(EncounterIdentifier encounter, Identifier source) {
            getHaikuApplication().getSyncManager().startEncounterSyncForSchedule(
                    source,
                    encounter,
                    getEpicConnection(),
                    getEpicSettings(),
                    getContext());
        }

        @Override
        public void resolveAndSyncEncounter(EncounterIdentifier encounterIdent, Identifier source) {
            // Opens the patient through a deep link built from the encounter's patient id and
            // EncounterDAT, marked as coming from the schedule; source is not used.
            DeepLinks.launchPatient(getActivity(), encounterIdent.PatientIdentifier.PatientID, encounterIdent.EncounterDAT, OpenPatientSource.Schedule);
        }
    }

    private final class SyncListener extends SyncStatusListener {

        SyncListener() {
            // Only status changes for these four identifier classes are of interest;
            // onStatusChanged below sorts them.
            super(
                    EncounterIdentifier.class,
                    OpenPatientIdentifier.class,
                    ScheduleIdentifier.class,
                    NonPatientAdminIdentifier.class);
        }

        private void refreshAdapter() {
            if (getRecyclerView() == null) {
                return;
            }
            ScheduleListAdapter adapter = (ScheduleListAdapter) getRecyclerView().getAdapter();
            if (adapter == null) {
                return;
            }

            // Redraws every row, since a status change for one identifier is not mapped to a row
            // position here.
            adapter.notifyDataSetChanged();
        }

        private void updateLoading(SyncStatus status) { setLoadingVisible(status == SyncStatus.Syncing); }

        @Override
        protected void onStatusChanged(Identifier id, SyncStatus status) {
            // Item-level identifiers refresh the list, while a ScheduleIdentifier toggles the bar
            // only when it equals this fragment's schedule; statuses of other schedules are
            // ignored.
            if (id instanceof OpenPatientIdentifier ||
                    id instanceof EncounterIdentifier ||
                    id instanceof NonPatientAdminIdentifier) {
                refreshAdapter();

            } else if (id instanceof ScheduleIdentifier && id.equals(getScheduleIdentifier())) {
                updateLoading(status);
            }
        }

    }

}
