/*
 * Adds a sync status indicator to the non-patient admin row. The status reader is supplied at
 * construction and queried on every bindAdmin call. That call turns the admin into its identifier,
 * reads the cached status for that identifier, and hands status, identifier and list delegate to
 * the status view.
 */
package com.brivitra.schedule.adapter;

import android.view.View;

import com.brivitra.haiku.android.infrastructure.sync.view.SyncStatusView;
import com.brivitra.haiku.resources.schedule.NonPatientAdmin;
import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.schedule.ScheduleViewIds;
import com.brivitra.schedule.appointments.ScheduleAdapter.ListActionsDelegate;
import com.brivitra.switchboard.resources.sync.SyncStatusCache;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;

public final class NonPatientAdminViewHolder2 extends NonPatientAdminViewHolder {
    private final SyncStatusCache.Reader<NonPatientAdminIdentifier> syncStatusReader;
    private final SyncStatusView statusView;

    public NonPatientAdminViewHolder2(View view, SyncStatusCache.Reader<NonPatientAdminIdentifier> reader) {
        super(view);
        this.syncStatusReader = reader;
        View findViewById = view.findViewById(ScheduleViewIds.sync_status_view);
        // The view found under sync_status_view must be a SyncStatusView, or construction fails
        // with a ClassCastException.
        this.statusView = (SyncStatusView) findViewById;
    }

    public final void bindAdmin(NonPatientAdmin nonPatientAdmin, ListActionsDelegate listActionsDelegate) {
        NonPatientAdminIdentifier identifier = NonPatientAdmin.fromNonPatientAdmin(nonPatientAdmin);
        SyncStatusView syncStatusView = this.statusView;
        // Status is read at bind time, so a recycled row shows the cache's current entry for the
        // new admin.
        SyncStatusCacheItem status = this.syncStatusReader.getStatus(identifier);
        syncStatusView.showStatus(status, identifier, listActionsDelegate);
    }
}
