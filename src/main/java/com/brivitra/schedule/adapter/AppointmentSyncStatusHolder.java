/*
 * Binds one schedule row to its sync status indicator. On each bind it derives an encounter
 * identifier from the appointment and looks that identifier up in the sync status cache reader
 * given at construction. It then hands the status, the identifier and the list listener to the
 * row's status view.
 */
package com.brivitra.schedule.adapter;

import android.view.View;

import com.brivitra.haiku.android.infrastructure.sync.view.SyncStatusView;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.schedule.ScheduleAppointment;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.appointments.ScheduleAdapter.ListActionsDelegate;
import com.brivitra.switchboard.resources.sync.SyncStatusCache;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;

public final class AppointmentSyncStatusHolder extends ScheduleAppointmentViewHolder {

    private final SyncStatusView syncStatusView;
    private final SyncStatusCache.Reader<EncounterIdentifier> syncStatusReader;

    public AppointmentSyncStatusHolder(View itemView,
                                       SyncStatusCache.Reader<EncounterIdentifier> _syncStatusCacheReader) {
        super(itemView);

        syncStatusReader = _syncStatusCacheReader;
        // Looked up once per holder, so each bind reuses this view instead of searching the row
        // again.
        syncStatusView = itemView.findViewById(ScheduleViewIds.syncStatusView);
    }

    public void bind(ScheduleAppointment appointment, ListActionsDelegate listener) {
        EncounterIdentifier identifier = ScheduleAppointment.fromAppointment(appointment);
        // The status is read at bind time rather than stored, so a recycled row picks up whatever
        // the cache holds for the new encounter.
        SyncStatusCacheItem status = syncStatusReader.getStatus(identifier);

        syncStatusView.showStatus(status, identifier, listener);
    }
}
