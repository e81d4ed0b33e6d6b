/*
 * Immutable pair of an identifier and a status, as returned by the recursive check, where the
 * identifier may be a failing child rather than the resource asked about.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

import java.io.Serializable;

public class SyncStatusCacheItem implements Serializable {

    private final Identifier _identifier;
    private final SyncStatus _status;

    public SyncStatusCacheItem(Identifier syncFailureResource, SyncStatus status) {
        _identifier = syncFailureResource;
        _status = status;
    }

    public Identifier getIdentifier() {
        return _identifier;
    }

    public SyncStatus getStatus() {
        return _status;
    }
}
