/*
 * Extends the status callback with a notice that a resource's set of child identifiers has
 * changed.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

import java.util.Set;

public interface AuthoritativeSyncStatusUpdateCallback extends SyncStatusUpdateCallback {

    void childDependenciesUpdated(Identifier resourceIdentifier, Set<Identifier> childIdentifiers);
}
