/*
 * Specializes the generic schedule adapter with sync status. Rows of the Appointment and
 * NonPatientAdmin view types get holders that carry a sync status reader. After the parent binds
 * such a row, the holder is bound again with the list listener. Row actions go to a
 * ListActionsDelegate, a SyncMenuController that forwards its five action callbacks unchanged to a
 * wrapped listener. The binding casts depend on onCreateViewHolder building the matching holder
 * class for each of those two types.
 */
package com.brivitra.schedule.appointments;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.haiku.android.infrastructure.HaikuApplication;
import com.brivitra.haiku.android.infrastructure.LocaleFormatting;
import com.brivitra.haiku.android.infrastructure.sync.view.SyncMenuController;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.schedule.ScheduleLayouts;
import com.brivitra.schedule.adapter.AppointmentSyncStatusHolder;
import com.brivitra.schedule.adapter.NonPatientAdminViewHolder2;
import com.brivitra.schedule.adapter.NonPatientAdminViewHolder;
import com.brivitra.schedule.adapter.ScheduleAdapter.ActionListener2;
import com.brivitra.schedule.adapter.ScheduleAppointmentViewHolder;
import com.brivitra.schedule.editschedule.events.SchedulableItem;
import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.SyncStatusCache;

public class ScheduleAdapter extends com.brivitra.schedule.adapter.ScheduleAdapter<ScheduleAdapter.ListActionsDelegate> {
    /**
     * Each AppointmentSyncStatusHolder built in onCreateViewHolder receives this reader;
     * NonPatientAdminViewHolder2 gets the admin reader below in the same way.
     */
    private final SyncStatusCache.Reader<EncounterIdentifier> encounterStatusReader;
    private final SyncStatusCache.Reader<NonPatientAdminIdentifier> nonPatientAdminStatusReader;


    public ScheduleAdapter(
            LocaleFormatting appContext,
            ListActionsDelegate actionsDelegate,
            SyncStatusCache.Reader<EncounterIdentifier> encounterStatusReader,
            SyncStatusCache.Reader<NonPatientAdminIdentifier> nonPatientAdminStatusReader,
            boolean compactLabels) {
        super(appContext, actionsDelegate, compactLabels);
        this.encounterStatusReader = encounterStatusReader;
        this.nonPatientAdminStatusReader = nonPatientAdminStatusReader;
    }

    @Override
    protected void bindNonPatientAdmin(NonPatientAdminViewHolder holder, NonPatientAdmin nonPatientAdmin) {
        // Parent binding runs first, then the sync-aware holder adds its part using getListener().
        super.bindNonPatientAdmin(holder, nonPatientAdmin);

        // This cast only holds while onCreateViewHolder below builds a
        // NonPatientAdminViewHolder2 for the NonPatientAdmin view type. A plain base holder
        // would throw ClassCastException here.
        NonPatientAdminViewHolder2 schedHolder = (NonPatientAdminViewHolder2) holder;
        schedHolder.bindAdmin(nonPatientAdmin, getListener());
    }

    @Override
    protected void bindAppointment(ScheduleAppointmentViewHolder holder, ScheduleAppointment appointment,
                                   boolean highlightMatches) {
        super.bindAppointment(holder, appointment, highlightMatches);

        // Holds only while onCreateViewHolder builds an AppointmentSyncStatusHolder for the
        // Appointment view type; changing that layout or holder class means changing this cast
        // too.
        AppointmentSyncStatusHolder schedHolder = (AppointmentSyncStatusHolder) holder;
        schedHolder.bind(appointment, getListener());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        // Only these two types get sync-aware holders and layouts; any other type, including
        // values the parent defines, is built by the parent.
        if (type == SchedulableItem.ItemType.Appointment.getValue()) {
            holder = new AppointmentSyncStatusHolder(LayoutInflater.from(parent.getContext())
                    .inflate(ScheduleLayouts.appointmentSyncItem, parent, false), encounterStatusReader);
        } else if (type == SchedulableItem.ItemType.NonPatientAdmin.getValue()) {
            holder = new NonPatientAdminViewHolder2(LayoutInflater.from(parent.getContext())
                    .inflate(ScheduleLayouts.nonPatientAdminSyncItem, parent, false), nonPatientAdminStatusReader);
        } else {
            holder = super.onCreateViewHolder(parent, type);
        }
        return holder;
    }

    /**
     * Subclasses supply the SyncMenuController side only: the five action callbacks are final and
     * always pass their argument straight to the wrapped listener, so sync-menu behaviour and row
     * actions stay separate.
     */
    public static abstract class ListActionsDelegate extends SyncMenuController implements ActionListener2 {

        /**
         * Must be non-null, since every forwarding method calls it without a check.
         */
        private final ActionListener2 delegate;

        public ListActionsDelegate(Identifier sourceIdent, HaikuApplication application, ActionListener2 delegate) {
            // sourceIdent and application configure the SyncMenuController part; delegate is used
            // only for forwarding.
            super(sourceIdent, application);
            this.delegate = delegate;
        }


        @Override
        public final void onAppointmentEdit(ScheduleAppointment appointment) {
            delegate.onAppointmentEdit(appointment);
        }

        @Override
        public final void onAppointmentOpen(ScheduleAppointment appointment) {
            delegate.onAppointmentOpen(appointment);
        }

        @Override
        public final void onAppointmentDelete(ScheduleAppointment appointment) {
            delegate.onAppointmentDelete(appointment);
        }

        @Override
        public final void onAppointmentConfirm(ScheduleAppointment appointment) {
            delegate.onAppointmentConfirm(appointment);
        }

        @Override
        public final void onNonPatientAdminClick(NonPatientAdmin admin) {
            delegate.onNonPatientAdminClick(admin);
        }

    }

}
