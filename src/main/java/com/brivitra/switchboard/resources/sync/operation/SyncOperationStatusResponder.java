/*
 * Declares per-identifier status hooks: a query for whether a status is pending, and notifications
 * for pending and authoritative status changes and for child identifier sets.
 */
package com.brivitra.switchboard.resources.sync.operation;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.sync.SyncStatus;

import java.util.Set;

public interface SyncOperationStatusResponder {
    boolean isInPendingStatus(Identifier identifier, SyncStatus status);
    void pendedStatusUpdated(Identifier identifier, SyncStatus status);
    void authoritativeStatusUpdated(Identifier identifier, SyncStatus status);
    void childIdentifiersUpdated(Identifier parentIdentifier, Set<Identifier> childIdentifiers);
}
