/*
 * Read access that adds child lookups and the recursive status check on top of the basic status
 * reader.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

import java.util.Set;

public interface AuthoritativeSyncStatusCacheReader extends SyncStatusCacheReader {

    Set<Identifier> getChildIdentifiers(Identifier resourceIdentifier);
    SyncStatusCacheItem getSyncStatusFromCache(Identifier identifier);
}
