/*
 * Declares a lookup that returns the cached sync status item for one non-patient admin identifier,
 * without needing settings.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.haiku.resources.schedule.NonPatientAdminIdentifier;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;

public interface NonPatientAdminSyncStatusProvider {

    SyncStatusCacheItem getStatus(NonPatientAdminIdentifier identifier);
}
