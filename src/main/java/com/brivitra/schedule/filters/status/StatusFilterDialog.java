/*
 * Dialog fragment where the user picks which patient statuses the schedule shows, with a switch
 * that turns the filters on or off as a whole. Arguments go into a Bundle through
 * StatusFilterArgs, and onCreate reads them back. Status info and counts must be present; the
 * filter comes from saved state first, then from the arguments. onViewCreated builds the
 * StatusFilterAdapter and wires the switch and the buttons. Each selection change or switch change
 * rebuilds currentFilter from the adapter and reports it to the host through
 * StatusFilterCallback.onFilterChanged. Done sends the adapter's save entity through
 * onSaveFilters, and a navigation change reports the filter from the arguments again. onResume
 * attaches this dialog as the adapter's listener and blocks Back and outside taps; onPause
 * detaches both.
 */
package com.brivitra.schedule.filters.status;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.navigation.NavigationState;
import com.brivitra.haiku.android.util.FragmentUtils;
import com.brivitra.haiku.resources.schedule.SaveStatusFiltersEntity;
import com.brivitra.haiku.resources.schedule.ScheduleAppointmentStatus;
import com.brivitra.haiku.resources.schedule.StatusFilterInfo;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.ScheduleResIds;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.filterstate.BaseScheduleFragment;
import com.google.android.material.switchmaterial.SwitchMaterial;

import kotlin.collections.CollectionsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StatusFilterDialog extends BaseScheduleFragment implements StatusFilterAdapter.SelectionCallback {

    /**
     * The parse methods read the same key strings that buildArguments writes, so a key must be
     * renamed in both places together.
     */
    public static final StatusFilterArgs Companion = new StatusFilterArgs();

    public static final class StatusFilterArgs {

        private StatusFilterArgs() {}

        public final Bundle buildArguments(StatusFilterInfo statusFilterInfo, PatientStatusFilter currentFilter, HashMap<String, Integer> patientStatusCounts, boolean filtersOn, boolean showStatusCounts)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("StatusFilterInfo", statusFilterInfo);
            bundle.putSerializable("PatientStatusFilter", currentFilter);
            bundle.putSerializable("PatientStatusCounts", patientStatusCounts);
            bundle.putBoolean("FiltersOn", filtersOn);
            bundle.putBoolean("ShowStatusCounts", showStatusCounts);
            return bundle;
        }

        // Bit 16 of argCount marks showStatusCounts as left to its default of true
        public static Bundle buildArgumentsWithDefaults(StatusFilterArgs context, StatusFilterInfo statusFilterInfo, PatientStatusFilter currentFilter, HashMap patientStatusCounts, boolean filtersOn, boolean showStatusCounts, int argCount, Object optionalCapture)
        {
            // Example: newInstance passes false with argCount 16. Since 16 & 16 is nonzero, the
            // bundle stores true. An argCount without that bit keeps the caller's value.
            if (((argCount & 16) != 0)) {
                showStatusCounts = true;
            }
            return context.buildArguments(statusFilterInfo, currentFilter, patientStatusCounts, filtersOn, showStatusCounts);
        }

        /**
         * These static wrappers forward to the private parsers and take the Companion instance as
         * their first argument.
         */
        public static final StatusFilterInfo readStatusFilterInfo(StatusFilterArgs context, Bundle bundle)
        {
            return context.parseStatusFilterInfo(bundle);
        }

        public static final PatientStatusFilter readCurrentFilter(StatusFilterArgs context, Bundle bundle)
        {
            return context.parseCurrentFilter(bundle);
        }

        public static final Map readPatientStatusCounts(StatusFilterArgs context, Bundle bundle)
        {
            return context.parsePatientStatusCounts(bundle);
        }

        public static final PatientStatusFilter readSavedFilter(StatusFilterArgs context, Bundle savedInstanceState, Bundle arguments)
        {
            return context.parseFilterOrDefault(savedInstanceState, arguments);
        }

        public static final boolean readShowStatusCounts(StatusFilterArgs context, Bundle bundle)
        {
            return context.parseShowStatusCounts(bundle);
        }

        /**
         * Required argument: a null bundle, a missing key or a value of another type throws
         * IllegalArgumentException, and that exception propagates out of onCreate.
         */
        private StatusFilterInfo parseStatusFilterInfo(Bundle bundle)
        {
            StatusFilterInfo info = null;
            Serializable extra = bundle != null ? bundle.getSerializable("StatusFilterInfo") : null;
            if (extra instanceof StatusFilterInfo) {
                info = (StatusFilterInfo)extra;
            }
            if (info != null) {
                return info;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Returns null rather than throwing, so onNavigationChange and the Cancel handler can skip
         * reverting when no original filter exists.
         */
        private PatientStatusFilter parseCurrentFilter(Bundle bundle)
        {
            Serializable extra = bundle != null ? bundle.getSerializable("PatientStatusFilter") : null;
            PatientStatusFilter filter = null;
            if (extra instanceof PatientStatusFilter) {
                filter = (PatientStatusFilter)extra;
            }
            return filter;
        }

        /**
         * Required argument: it must be a HashMap, otherwise IllegalArgumentException is thrown.
         * The key and value types are not checked by the cast.
         */
        private Map<String,Integer> parsePatientStatusCounts(Bundle bundle)
        {
            Serializable extra = bundle != null ? bundle.getSerializable("PatientStatusCounts") : null;
            HashMap<String, Integer> patientStatusCounts = null;
            if (extra instanceof HashMap) {
                patientStatusCounts = (HashMap<String, Integer>)extra;
            }
            if (patientStatusCounts != null) {
                return patientStatusCounts;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * Saved state wins over the arguments, so a recreated dialog keeps the selection that
         * onSaveInstanceState stored. It throws when neither bundle holds a filter.
         */
        private PatientStatusFilter parseFilterOrDefault(Bundle savedInstanceState, Bundle arguments)
        {
            PatientStatusFilter result = null;
            if (savedInstanceState != null) {
                result = parseCurrentFilter(savedInstanceState);
            }
            if (result == null && arguments != null) {
                result = parseCurrentFilter(arguments);
            }
            if (result != null) {
                return result;
            } else {
                throw new IllegalArgumentException();
            }
        }

        /**
         * A null bundle means true. A bundle without the key gives false, because that is
         * getBoolean's default.
         */
        private boolean parseShowStatusCounts(Bundle bundle)
        {
            if (bundle != null) {
                return bundle.getBoolean("ShowStatusCounts");
            } else {
                return true;
            }
        }
    }

    /**
     * Looked up in onCreate and cleared in onDestroy; every use checks it for null.
     */
    private StatusFilterCallback callback;

    private StatusFilterInfo statusFilterInfo;

    /**
     * Holds the last filter built from the adapter's selections and is what onSaveInstanceState
     * stores.
     */
    private PatientStatusFilter currentFilter;

    /**
     * Maps a status ID to its patient count; used only for the subtitle numbers.
     */
    private Map<String, Integer> patientStatusCounts;

    private boolean showStatusCounts;

    private SwitchMaterial filtersOnToggle;

    private RecyclerView recyclerView;

    private Button resetButton;

    private TextView subtitleView;

    /**
     * These static accessors are the route the anonymous listeners in onViewCreated use to reach
     * the private state.
     */
    public static final StatusFilterAdapter getFilterAdapter(StatusFilterDialog context) {
        return context.findFilterAdapter();
    }

    public static final StatusFilterCallback getCallback(StatusFilterDialog context) {
        return context.callback;
    }

    public static final SwitchMaterial getFiltersOnToggle(StatusFilterDialog context) {
        return context.filtersOnToggle;
    }

    public static final StatusFilterInfo getStatusFilterInfo(StatusFilterDialog context) {
        return context.statusFilterInfo;
    }

    public static final void onToggleChanged(StatusFilterDialog context) {
        context.applyFilter();
    }

    /**
     * These defaults hold only until onCreate replaces them with values from the bundles.
     */
    public StatusFilterDialog() {
        this.currentFilter = PatientStatusFilter.DEFAULT;
        this.showStatusCounts = true;
    }

    /**
     * Needs recyclerView, which is assigned in onViewCreated, so calling this earlier fails. It
     * returns null if another adapter type is set.
     */
    private StatusFilterAdapter findFilterAdapter() {
        RecyclerView.Adapter adapter = this.recyclerView.getAdapter();
        return adapter instanceof StatusFilterAdapter ? (StatusFilterAdapter)adapter : null;
    }

    /**
     * When the switch is off, every patient counts. Example: with counts {"1": 3, "2": 5} and a
     * filter hiding "2", the switch on gives 3 and the switch off gives 8. IDs the filter does not
     * know count as visible.
     */
    private final int getVisiblePatientCount() {
        int visibleCount;
        if (this.filtersOnToggle.isChecked()) {
            List<Map.Entry<String, Integer>> visibleEntries = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : this.patientStatusCounts.entrySet()) {
                if (this.currentFilter.isStatusVisible(entry.getKey())) {
                    visibleEntries.add(entry);
                }
            }

            Collection<Integer> counts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(visibleEntries, 10));
            Iterator<Map.Entry<String, Integer>> iterator = visibleEntries.iterator();

            while(iterator.hasNext()) {
                counts.add(iterator.next().getValue().intValue());
            }

            visibleCount = CollectionsKt.sumOfInt(counts);
        } else {
            visibleCount = this.getTotalPatientCount();
        }

        return visibleCount;
    }

    private final int getTotalPatientCount() {
        Collection<Integer> counts = this.patientStatusCounts.values();
        int sum = 0;
        Iterator<Integer> iterator = counts.iterator();

        while(iterator.hasNext()) {
            Integer count = iterator.next();
            sum += count;
        }

        return sum;
    }

    /**
     * With no adapter or null selections, nothing is reported and the Reset button and subtitle
     * keep their old state. The switch state travels with the filter, so the host still receives
     * the selections while filters are off.
     */
    private final void applyFilter() {
        StatusFilterAdapter filterAdapter = this.findFilterAdapter();
        if (filterAdapter != null) {
            Map<ScheduleAppointmentStatus, Boolean> statuses = filterAdapter.getItemSelections();
            if (statuses != null) {
                this.currentFilter = new PatientStatusFilter(statuses);
                StatusFilterCallback filterCallback = this.callback;
                if (filterCallback != null) {
                    filterCallback.onFilterChanged(this.currentFilter, this.filtersOnToggle.isChecked());
                }

                this.updateResetButton();
                this.updateSubtitle();
            }
        }

    }

    /**
     * The button is enabled exactly when the adapter reports isAllSelected; with no adapter it is
     * disabled.
     */
    private final void updateResetButton() {
        Button button = this.resetButton;
        StatusFilterAdapter filterAdapter = this.findFilterAdapter();
        boolean enabled = filterAdapter != null ? filterAdapter.isAllSelected() : false;
        button.setEnabled(enabled);
    }

    /**
     * The subtitle string takes the visible count first, then the total.
     */
    private final void updateSubtitle() {
        String totalPatients = String.valueOf(this.getTotalPatientCount());
        String visiblePatients = String.valueOf(this.getVisiblePatientCount());
        this.subtitleView.setText(this.getString(ScheduleResIds.statusFilterSubtitle, visiblePatients, totalPatients));
    }

    @Override
    public int getLayoutResId() {
        return ScheduleLayouts.statusFilterDialog;
    }

    /**
     * Turning the switch on fires its change listener, which calls applyFilter and enables the
     * items. Calling applyFilter only in the else branch keeps a single report per change.
     */
    @Override
    public void onSelectionChanged() {
        if (!this.filtersOnToggle.isChecked()) {
            this.filtersOnToggle.setChecked(true);
        } else {
            this.applyFilter();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.statusFilterInfo = StatusFilterArgs.readStatusFilterInfo(Companion, this.getArguments());
        this.currentFilter = StatusFilterArgs.readSavedFilter(Companion, savedInstanceState, this.getArguments());
        this.patientStatusCounts = StatusFilterArgs.readPatientStatusCounts(Companion, this.getArguments());
        this.showStatusCounts = StatusFilterArgs.readShowStatusCounts(Companion, this.getArguments());
        this.callback = FragmentUtils.findCallback(this, StatusFilterCallback.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listener events that arrive after this point skip the host callback.
        this.callback = null;
    }

    @Override
    public void onNavigationChange(NavigationState navigationState) {
        Bundle arguments = this.getArguments();
        // With no arguments this defaults to on; with arguments but no key, getBoolean gives
        // false.
        boolean filtersOn = arguments != null ? arguments.getBoolean("FiltersOn") : true;
        PatientStatusFilter originalFilter = StatusFilterArgs.readCurrentFilter(Companion, this.getArguments());
        if (originalFilter != null) {
            StatusFilterCallback filterCallback = this.callback;
            if (filterCallback != null) {
                filterCallback.onFilterChanged(originalFilter, filtersOn);
            }
        }

        super.onNavigationChange(navigationState);
    }

    @Override
    public void onPause() {
        // Detaching the listeners stops selection and key events while the dialog is paused;
        // onResume attaches them again.
        super.onPause();
        StatusFilterAdapter filterAdapter = this.findFilterAdapter();
        if (filterAdapter != null) {
            filterAdapter.setListener(null);
        }

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setOnKeyListener(null);
        }

    }

    @Override
    public void onResume() {
        // Reattaches the selection listener and refreshes the Reset button and subtitle. Blocking
        // outside taps and the Back key leaves Cancel, Done and navigation changes as the ways the
        // dialog closes.
        super.onResume();
        StatusFilterAdapter filterAdapter = this.findFilterAdapter();
        if (filterAdapter != null) {
            filterAdapter.setListener(this);
        }

        this.updateResetButton();
        this.updateSubtitle();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        Dialog keyDialog = this.getDialog();
        if (keyDialog != null) {
            keyDialog.setOnKeyListener(BackKeyListener.INSTANCE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that parseFilterOrDefault checks first when the dialog is
        // recreated.
        outState.putSerializable("PatientStatusFilter", this.currentFilter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        boolean filtersOn = arguments != null ? arguments.getBoolean("FiltersOn") : true;
        this.filtersOnToggle = (SwitchMaterial)view.findViewById(ScheduleViewIds.filtersOnToggle);
        // The switch is set before its listener is attached, so the initial state does not trigger
        // applyFilter or a callback.
        this.filtersOnToggle.setChecked(filtersOn);
        this.filtersOnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isOn) {
                // The new switch state is reported first; then the rows are enabled or disabled to
                // match it.
                StatusFilterDialog.onToggleChanged(StatusFilterDialog.this);
                StatusFilterAdapter filterAdapter = StatusFilterDialog.getFilterAdapter(StatusFilterDialog.this);
                if (filterAdapter != null) {
                    filterAdapter.setItemsEnabled(isOn);
                }

            }
        });
        RecyclerView statusList = (RecyclerView)view.findViewById(ScheduleViewIds.recyclerView);
        // Assigned before any listener can run, because findFilterAdapter reads this field.
        this.recyclerView = statusList;

        // The adapter starts from currentFilter, which may be the saved selection, while the rows
        // are enabled per the filtersOn argument.
        StatusFilterAdapter adapter = new StatusFilterAdapter(this.statusFilterInfo, this.patientStatusCounts, this.showStatusCounts);
        adapter.applyFilter(this.currentFilter);
        adapter.setItemsEnabled(filtersOn);
        statusList.setAdapter(adapter);

        Context context = this.getContext();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        Button cancelButton = (Button)view.findViewById(ScheduleViewIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // Setting the switch back to its argument value fires its listener only if the
                // state changed; the adapter then gets the original filter from the arguments
                // before the dialog closes.
                StatusFilterDialog.getFiltersOnToggle(StatusFilterDialog.this).setChecked(filtersOn);
                PatientStatusFilter originalFilter = StatusFilterArgs.readCurrentFilter(StatusFilterDialog.Companion, StatusFilterDialog.this.getArguments());
                if (originalFilter != null) {
                    StatusFilterAdapter filterAdapter = StatusFilterDialog.getFilterAdapter(StatusFilterDialog.this);
                    if (filterAdapter != null) {
                        filterAdapter.applyFilter(originalFilter);
                    }
                }

                StatusFilterDialog.this.dismiss();
            }
        });
        Button resetButton = (Button)view.findViewById(ScheduleViewIds.resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // This handler only clears the adapter's selections; it neither rebuilds
                // currentFilter nor calls the host callback itself.
                StatusFilterAdapter filterAdapter = StatusFilterDialog.getFilterAdapter(StatusFilterDialog.this);
                if (filterAdapter != null) {
                    filterAdapter.clearSelection();
                }

            }
        });
        this.resetButton = resetButton;
        Button doneButton = (Button)view.findViewById(ScheduleViewIds.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // In read-only mode Done just closes the dialog and nothing is saved.
                if (StatusFilterDialog.getStatusFilterInfo(StatusFilterDialog.this).FiltersReadOnly) {
                    StatusFilterDialog.this.dismiss();
                } else {
                    StatusFilterAdapter filterAdapter = StatusFilterDialog.getFilterAdapter(StatusFilterDialog.this);
                    if (filterAdapter != null) {
                        // A null save entity means nothing is sent, but the dialog still closes.
                        // FiltersOn comes from the switch's current state.
                        SaveStatusFiltersEntity entity = filterAdapter.buildSaveEntity();
                        if (entity != null) {
                            entity.FiltersOn = StatusFilterDialog.getFiltersOnToggle(StatusFilterDialog.this).isChecked();
                            if (entity != null) {
                                StatusFilterCallback filterCallback = StatusFilterDialog.getCallback(StatusFilterDialog.this);
                                if (filterCallback != null) {
                                    filterCallback.onSaveFilters(entity);
                                }
                            }
                        }
                    }

                    StatusFilterDialog.this.dismiss();
                }

            }
        });
        this.subtitleView = (TextView)view.findViewById(ScheduleViewIds.subtitleView);

        // The subtitle is hidden when counts are off, but updateSubtitle still sets its text.
        int visibility = this.showStatusCounts ? View.VISIBLE : View.GONE;
        this.subtitleView.setVisibility(visibility);

        // The switch listener is already attached, so if the switch was on, setting it to false
        // reports the filter with filters off and disables the rows.
        if (this.statusFilterInfo.FiltersReadOnly) {
            this.filtersOnToggle.setChecked(false);
            this.filtersOnToggle.setVisibility(View.GONE);
            this.resetButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            doneButton.setText(this.getString(ScheduleResIds.readOnlyDoneText));
        }

    }

    /**
     * The host implements this: onFilterChanged for live previews and reverts, onSaveFilters for
     * Done.
     */
    public interface StatusFilterCallback {
        void onFilterChanged(PatientStatusFilter filter, boolean filtersOn);

        void onSaveFilters(SaveStatusFiltersEntity entity);
    }

    /**
     * Returns only the argument Bundle, not a dialog. Flag 16 turns the passed false into
     * showStatusCounts true.
     */
    public static final Bundle newInstance(StatusFilterInfo statusFilterInfo, PatientStatusFilter currentFilter, HashMap<String, Integer> patientStatusCounts, boolean filtersOn)
    {
        return StatusFilterArgs.buildArgumentsWithDefaults(Companion,statusFilterInfo,currentFilter,patientStatusCounts,filtersOn,false,16,null);
    }

    private HashMap viewCache;

    @Override
    public void clearViewCache()
    {
        // Clearing is skipped when the cache was never created; onDestroyView calls this.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
