package com.brivitra.schedule.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.util.UniqueHashes;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.PatientMatchProperties;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.haiku.resources.schedule.TotalsLabel;
import com.brivitra.haiku.resources.schedule.UnavailableTime;
import com.brivitra.schedule.editschedule.events.AppointmentItem;
import com.brivitra.schedule.editschedule.events.NonPatientAdminItem;
import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.schedule.editschedule.events.TotalsLabelItem;
import com.brivitra.schedule.editschedule.events.UnavailableTimeItem;
import com.brivitra.schedule.filters.status.PatientStatusFilter;
import com.brivitra.schedule.filters.status.PatientStatusFilterListener;
import com.brivitra.schedule.filterstate.AppointmentFilterState;
import com.brivitra.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Displays a filterable list of <code>SchedulableItem</code> objects, optionally surrounded by placeholder rows.
 */
public abstract class ScheduleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PatientStatusFilterListener {


    /**
     * Placeholder rows start enabled. They take adapter position 0 and the position after the last
     * item, both with view type 100.
     */
    private final AppointmentFilterState appointmentEntries;
    private final LocaleFormatting appContext;
    private final UniqueHashes adapterCache;
    private PatientMatchProperties patientMatchProperties;
    private boolean highlightMatches;
    private boolean hasPlaceholderRows;
    private boolean compactLabels;

    public ScheduleListAdapter(LocaleFormatting appContext, boolean compactLabels) {
        this.appointmentEntries = new AppointmentFilterState();
        this.hasPlaceholderRows = true;
        this.appContext = appContext;
        this.adapterCache = new UniqueHashes();

        // Stable ids come from getItemId: the item key for data rows, and 100 or 101 for the
        // placeholders.
        setHasStableIds(true);
        this.compactLabels = compactLabels;
    }


    /**
     * Find current appointment.
     *
     * @return The position of the current appointment.
     */
    private int findCurrentAppointmentPosition() {
        // The list of appointments.
        List<SchedulableItem> appointments = getItems(true);

        // Iterate.
        for (int i = 0; i < appointments.size(); i++) {
            // The current item.
            SchedulableItem item = appointments.get(i);

            // Only dated appointments count. Other item types and TBD appointments are skipped.
            if (item.getType() != SchedulableItem.ItemType.Appointment) {
                continue;
            }

            ScheduleAppointment appointment = ((AppointmentItem)item).getEntity();
            if (appointment.TBD) {
                continue;
            }
            int durationInMinutes = appointment.lengthInMinutes;
            Date startTime = appointment.startTime;
            // For example, a 09:00 start with 30 minutes ends at 09:30.
            Date endTime = DateUtil.addFieldLegacy(startTime, Calendar.MINUTE, durationInMinutes);

            // If right now is before an appointment's StartTime...
            if (isNowBefore(startTime)) {
                // This turns a filtered index into an adapter position. With placeholders, index 3
                // becomes 4. Index 0 stays 0, the leading placeholder, so the list scrolls to the
                // very top.
                int position = i + (hasPlaceholderRows && i > 0 ? 1 : 0);
                // Return its position.
                return position;
            }

            // If an appointment is happening right now...
            if (isNowBetween(startTime, endTime)) {
                int position = i + (hasPlaceholderRows && i > 0 ? 1 : 0);
                // Return its position.
                return position;
            }
        }

        // With no upcoming or ongoing appointment (all past, TBD or none), the list scrolls to the
        // top.
        return 0;
    }

    /**
     * Gets the appointment items according to the filtered state or all appointments.
     *
     * @param filtered if the appointments should be filtered.
     * @return The list of items.
     */
    private List<SchedulableItem> getItems(boolean filtered) {
        return filtered ? appointmentEntries.getFilteredAppointments() : appointmentEntries.getAppointments();
    }

    /**
     * Returns true if now is between the start and end time.
     *
     * @param startTime The start time.
     * @param endTime   The end time.
     * @return True if now is after start and before end.
     */
    private static boolean isNowBetween(Date startTime, Date endTime) {
        // Get right now.
        Date now = new Date();
        // Return true if right now is between the start and end time.
        return now.after(startTime) && now.before(endTime);
    }

    /**
     * Is now before.
     *
     * @param time Time.
     * @return true if now is before.
     */
    private static boolean isNowBefore(Date time) {
        return new Date().before(time);
    }

    /**
     * Count all items of a given type, but only respecting the original list items.
     *
     * @param type The type.
     * @return The counted number of items
     */
    public int countItemsOfType(SchedulableItem.ItemType type) {
        // Counts the unfiltered list, so the total ignores the current status filter.
        int count = 0;
        List<SchedulableItem> items = getItems(false);
        for (SchedulableItem item : items) {
            if (item.getType() == type) {
                count++;
            }
        }
        return count;
    }

    /**
     * The number of unfiltered items, including any placeholder rows.
     *
     * @return The number of items.
     */
    public int getFullItemCount() {
        // The 2 is the leading and trailing placeholder row.
        return getItems(false).size() + (hasPlaceholderRows ? 2 : 0);
    }


    // Binding methods

    protected abstract void bindAppointment(ScheduleAppointmentViewHolder holder, ScheduleAppointment appt,
                                            boolean highlightMatches);

    protected abstract void bindNonPatientAdmin(NonPatientAdminViewHolder holder, NonPatientAdmin admin);

    protected void bindCountRow(FooterViewHolder holder, int count) {
        holder.bindCount(count);
    }

    protected void bindTotalsLabel(TotalsLabelHolder holder, TotalsLabel label) {
        holder.bind(label, getAppContext(), compactLabels);
    }

    protected void bindUnavailableTime(UnavailableTimeHolder holder, UnavailableTime time) {
        holder.bind(time);
    }

    /**
     * Scrolls programatically to the current appointment.
     * @param recyclerView The RecyclerView. Must be of the same adapter that it is registered in.
     * @param useSmoothInertialScrolling True if the scroll will be smooth, false otherwise.
     */
    public void scrollToCurrentAppointment(RecyclerView recyclerView, boolean useSmoothInertialScrolling) {
        // The scroll position comes from this adapter's filtered list, so any other adapter would
        // scroll to a wrong row.
        if (this != recyclerView.getAdapter()) {
            throw new IllegalArgumentException("The recyclerView must be of this adapter.");
        }
        // The position is computed now. The scroll itself is posted, so it runs later on the
        // view's UI thread after pending work.
        recyclerView.post(new ScrollToPositionTask(recyclerView, findCurrentAppointmentPosition(), useSmoothInertialScrolling));
    }

    /**
     * Enable or disable blank placeholder views.
     *
     * @param enabled true if enabled, false otherwise.
     */
    public void setPlaceholdersEnabled(boolean enabled) {
        // This does not notify observers. The caller has to refresh the list.
        this.hasPlaceholderRows = enabled;
    }

    /**
     * Set the items to show.
     *
     * @param entries          The items, may be null.
     * @param matchProps       Match properties, may be null.
     * @param highlightMatches Whether appointment matches are highlighted.
     */
    public void setItems(List<SchedulableItem> entries, PatientMatchProperties matchProps,
                         boolean highlightMatches) {
        // A null list is stored as an empty list, so later size and index calls never see null.
        // This method also does not notify observers.
        if (entries == null) {
            this.appointmentEntries.setAppointments(new ArrayList<>());
        } else {
            this.appointmentEntries.setAppointments(entries);
        }
        this.patientMatchProperties = matchProps;
        this.highlightMatches = highlightMatches;
    }

    @Override
    public int getItemCount() {
        return getItems(true).size() + (hasPlaceholderRows ? 2 : 0);
    }

    @Override
    public long getItemId(int position) {
        // The leading placeholder row has the id 100 and the trailing one 101.
        if (getItemViewType(position) == 100) {
            return position <= 0 ? 100L : 101L;
        }
        return getItems(true).get(toDataIndex(position)).getKey(adapterCache);
    }

    @Override
    public int getItemViewType(int position) {
        List<SchedulableItem> items = getItems(true);
        // For example, with 3 items and placeholders on, positions 0 and 4 are placeholders and
        // positions 1 to 3 map to indices 0 to 2. With placeholders off, no position has type 100.
        if (hasPlaceholderRows && (position <= 0 || position - 1 >= items.size())) {
            return 100;
        }
        return items.get(toDataIndex(position)).getType().getValue();
    }

    public int getPlaceholderViewType() {
        return 100;
    }

    @Override
    public void onFilterChanged(PatientStatusFilter filter) {
        appointmentEntries.onFilterChanged(filter);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both placeholder rows are bound as count rows showing the unfiltered appointment count.
        // Their holder must be a FooterViewHolder.
        if (getItemViewType(position) == 100) {
            bindCountRow(FooterViewHolder.class.cast(holder),
                    countItemsOfType(SchedulableItem.ItemType.Appointment));
        } else {
            // Get the current item.
            SchedulableItem item = getItems(true).get(toDataIndex(position));

            // Items of any other class are left unbound.
            if (item instanceof AppointmentItem) {
                bindAppointment(ScheduleAppointmentViewHolder.class.cast(holder),
                        ((AppointmentItem) item).getEntity(), highlightMatches);

            } else if (item instanceof UnavailableTimeItem) {
                bindUnavailableTime((UnavailableTimeHolder) holder, ((UnavailableTimeItem) item).getEntity());

            } else if (item instanceof NonPatientAdminItem) {
                bindNonPatientAdmin(NonPatientAdminViewHolder.class.cast(holder),
                        ((NonPatientAdminItem) item).getEntity());

            } else if (item instanceof TotalsLabelItem) {
                bindTotalsLabel(TotalsLabelHolder.class.cast(holder), ((TotalsLabelItem) item).getEntity());
            }
        }
    }

    /**
     * Determines if the filter emptied out the entire contents of this list.
     *
     * @return true if the unfiltered list has items, but the filtered one does not, false otherwise.
     */
    public boolean isFilteredEmpty() {
        // This separates "the filter hid everything" from "there is nothing to show".
        return getItems(true).size() == 0 && getItems(false).size() > 0;
    }

    /**
     * The Locale settings to use.
     *
     * @return The Locale settings.
     */
    public LocaleFormatting getAppContext() {
        return appContext;
    }

    /**
     * Adapter index from adapter position.
     *
     * @param adapterPos The adapter position.
     * @return The index.
     */
    public int toDataIndex(int adapterPos) {
        // With placeholders on, position 1 is index 0. Position 0 gives -1, so it must not reach
        // list lookups.
        return adapterPos - (hasPlaceholderRows ? 1 : 0);
    }

    public PatientMatchProperties getPatientMatchProperties() {
        return patientMatchProperties;
    }



    /**
     * Holds the RecyclerView until the posted task runs.
     */
    private static class ScrollToPositionTask implements Runnable {

        private final RecyclerView recyclerView;
        private final int position;
        private final boolean smoothScroll;

        ScrollToPositionTask(RecyclerView recyclerView, int position, boolean smoothScroll) {
            this.recyclerView = recyclerView;
            this.position = position;
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void run() {
            if (this.smoothScroll)
                recyclerView.smoothScrollToPosition(position);
            else
                recyclerView.scrollToPosition(position);
        }

    }

}
