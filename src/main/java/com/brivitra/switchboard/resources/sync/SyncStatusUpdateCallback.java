/*
 * Receiver told when a resource's sync status changes.
 */
package com.brivitra.switchboard.resources.sync;

import com.brivitra.switchboard.Identifier;

public interface SyncStatusUpdateCallback {

    void updateStatus(Identifier identifier, SyncStatus status);
}
