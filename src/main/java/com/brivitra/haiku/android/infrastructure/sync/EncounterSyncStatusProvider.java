/*
 * Declares a lookup that returns the cached sync status item for one encounter, resolved against
 * the given settings.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.communication.EpicSettings;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.resources.sync.SyncStatusCacheItem;

public interface EncounterSyncStatusProvider {

	SyncStatusCacheItem getStatus(EncounterIdentifier identifier, EpicSettings settings);
}
