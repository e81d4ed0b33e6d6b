/*
 * Read-only query surface over a status cache: membership, known identifiers and per-identifier
 * status.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

import java.util.Set;

public interface SyncStatusCacheReader {

    boolean contains(Identifier identifier);
    Set<Identifier> getIdentifiers();
    SyncStatus getStatus(final Identifier resourceIdentifier);

}
