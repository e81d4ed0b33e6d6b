/*
 * Feeds a RecyclerView from a list of schedule appointments that the adapter owns. Callers replace
 * the list through submitItems, which diffs old against new with AppointmentDiffCallback and
 * dispatches only the changes, or empty it through clearItems. Each bind hands
 * ScheduleAppointmentViewHolder the item, freshly built default match properties, the shared
 * localizer and a wrapper that turns the open action into the click listener's callback.
 */
package com.brivitra.schedule.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.resources.schedule.PatientMatchProperties;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.schedule.ScheduleLayouts;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AppointmentAdapter extends RecyclerView.Adapter<ScheduleAppointmentViewHolder> {
    public static final Companion Companion = new Companion(null);
    private final LocaleFormatting localizer;
    private final AppointmentClickListener listener;
    private final List<ScheduleAppointment> items;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Builds a new instance on every call, with bold and italics off and empty chars and
         * tooltip, so no two bound rows share one mutable object.
         */
        public final PatientMatchProperties defaultMatchProperties() {
            PatientMatchProperties patientMatchProperties = new PatientMatchProperties();
            patientMatchProperties.Bold = false;
            patientMatchProperties.Italics = false;
            patientMatchProperties.Chars = "";
            patientMatchProperties.Tooltip = "";
            return patientMatchProperties;
        }
    }

    public final void submitItems(List<ScheduleAppointment> items) {
        // Runs before the list is cleared, so the callback is given the old entries as they were.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AppointmentDiffCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        // Dispatched only after the contents are replaced, so the positions reported to the view
        // match getItemCount and onBindViewHolder.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public final void clearItems() {
        this.items.clear();
        // No diff is computed here, so the whole view is told to rebind.
        notifyDataSetChanged();
    }

    // Index of the first appointment that starts after now, or -1 if there is none.
    public final int indexOfNextAppointment() {
        // Now is read once. An appointment starting exactly now does not count, and the first
        // match in list order wins, whatever the order of the entries after it.
        Date date = new Date();
        int i = 0;
        for (ScheduleAppointment appointment : this.items) {
            if (date.compareTo(appointment.startTime) < 0) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public AppointmentAdapter(LocaleFormatting localeFormatting, AppointmentClickListener appointmentClickListener) {
        this.localizer = localeFormatting;
        this.listener = appointmentClickListener;
        this.items = new ArrayList<>();
    }

    @Override
    public ScheduleAppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ScheduleAppointmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleAppointmentViewHolder holder, int position) {
        holder.bind(this.items.get(position), Companion.defaultMatchProperties(), this.localizer, new AppointmentListenerAdapter(this.listener), false);
    }
}
