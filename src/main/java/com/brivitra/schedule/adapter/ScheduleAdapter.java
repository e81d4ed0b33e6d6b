/*
 * Creates and binds the rows of the schedule list. onCreateViewHolder inflates a layout and builds
 * a view holder for each item type, and the base list adapter calls the bind hooks for
 * appointments and non-patient admin entries. The listener and the total-miles flag given at
 * construction are handed to those rows when they are bound, so taps on a row reach the listener.
 */
package com.brivitra.schedule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.editschedule.events.SchedulableItem;

/**
 * The type parameter lets a caller keep its own listener subtype, which getListener returns
 * without a cast.
 */
public class ScheduleAdapter<ActionListener extends ScheduleAdapter.ActionListener2> extends ScheduleListAdapter
{
    /**
     * Callbacks for row actions. Admin rows call onNonPatientAdminClick when tapped, and the
     * listener is also passed into ScheduleAppointmentViewHolder.bind.
     */
    public interface ActionListener2
    {
        void onAppointmentEdit(ScheduleAppointment appt);
        void onAppointmentOpen(ScheduleAppointment appt);
        void onAppointmentDelete(ScheduleAppointment appt);
        void onAppointmentConfirm(ScheduleAppointment appt);
        void onNonPatientAdminClick(NonPatientAdmin admin);
    }

    private final ActionListener listener;
    /**
     * Kept here as well as in the base class because bindNonPatientAdmin passes it to each admin
     * row, where it chooses total-mile text over plain mileage.
     */
    private boolean showTotalMiles;

    public ScheduleAdapter(LocaleFormatting appContextHelper, ActionListener listener, boolean showTotalMiles)
    {
        super(appContextHelper, showTotalMiles);
        this.listener = listener;
        this.showTotalMiles = showTotalMiles;
    }

    @Override
    protected void bindNonPatientAdmin(NonPatientAdminViewHolder vh, NonPatientAdmin item)
    {
        vh.bind(item, getAppContext(), getListener(), this.showTotalMiles);
    }

    @Override
    protected void bindAppointment(ScheduleAppointmentViewHolder vh, ScheduleAppointment item, boolean isNow)
    {
        // isNow comes from the base adapter's call and is passed to the row unchanged, together
        // with the patient match properties.
        vh.bind(item, getPatientMatchProperties(), getAppContext(), getListener(), isNow);
    }

    protected ActionListener getListener() { return listener; }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type)
    {
        // Row types are the numeric values of SchedulableItem.ItemType, checked in turn; each one
        // maps to a single layout and holder class.
        if (type == SchedulableItem.ItemType.Appointment.getValue())
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.appointment, parent, false);
            return new ScheduleAppointmentViewHolder(v);
        }
        else if (type == SchedulableItem.ItemType.UnavailableTime.getValue())
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.unavailableTime, parent, false);
            return new UnavailableTimeHolder(v);
        }
        else if (type == SchedulableItem.ItemType.NonPatientAdmin.getValue())
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.nonPatientAdmin, parent, false);
            return new NonPatientAdminViewHolder(v);
        }
        else if (type == SchedulableItem.ItemType.TotalsLabel.getValue())
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.totalsLabel, parent, false);
            return new TotalsLabelHolder(v);
        }
        else if (type == getPlaceholderViewType())
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(ScheduleLayouts.footer, parent, false);
            return new FooterViewHolder(v);
        }
        else
        {
            // A view type this method cannot build stops here with an exception instead of
            // returning null.
            throw new IllegalArgumentException("Invalid view type: " + type);
        }
    }
}
