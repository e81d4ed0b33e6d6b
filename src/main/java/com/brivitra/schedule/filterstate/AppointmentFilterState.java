package com.brivitra.schedule.filterstate;

import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.schedule.filters.status.PatientStatusFilter;
import com.brivitra.schedule.filters.status.PatientStatusFilterListener;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewState class for Appointments
 */
public final class AppointmentFilterState implements PatientStatusFilterListener {

    /**
     * filteredAppointments is always derived from appointments and filter. Run refilter whenever
     * either one changes.
     */
    private PatientStatusFilter filter = PatientStatusFilter.DEFAULT;

    private List<? extends SchedulableItem> appointments = new ArrayList<>();

    private List<? extends SchedulableItem> filteredAppointments = CollectionsKt.emptyList();

    /**
     * Starts with the DEFAULT filter and an empty list, so the filtered list stays empty until
     * setAppointments is called.
     */
    public AppointmentFilterState() {
        refilter();
    }

    /**
     * This method is responsible for updating the list of appointments based on the selected filter.
     * If an appointment meets the criteria of the set filter currently it is added to the filteredAppointments list
     */
    private void refilter() {
        ArrayList<SchedulableItem> list = new ArrayList<>();
        for (SchedulableItem item : appointments) {
            if (filter.isEventVisible(item)) {
                list.add(item);
            }
        }
        // A new list is built on each pass, so a list returned earlier does not change.
        filteredAppointments = list;
    }

    private void applyFilter(PatientStatusFilter filter) {
        this.filter = filter;
        refilter();
    }

    /**
     * List of appointments after filtering them.
     */
    public final List<SchedulableItem> getFilteredAppointments() {
        return (List<SchedulableItem>) filteredAppointments;
    }

    /**
     * Returns complete list of appointments
     */
    public final List<SchedulableItem> getAppointments() {
        // Returns the stored list as given to setAppointments. Changing it directly bypasses
        // refilter.
        return (List<SchedulableItem>) appointments;
    }

    /**
     * Sets the list of appointments. Once this list is set refilter will be called.
     */
    public final void setAppointments(List<? extends SchedulableItem> value) {
        Intrinsics.checkNotNullParameter(value, "value");
        appointments = value;
        refilter();
    }

    @Override
    public void onFilterChanged(PatientStatusFilter filter) {
        Intrinsics.checkNotNullParameter(filter, "filter");
        applyFilter(filter);
    }
}
