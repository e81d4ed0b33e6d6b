/*
 * Tracks sync identifiers through two states: pending, held in a set, then running, held in a map
 * from each identifier to its syncer. An identifier must be pended before startRunning moves it
 * into the running map, and completeRunning removes it again. These transitions are private and
 * are reached only through the single SyncStateHandle, whose constructor is private, so only this
 * tracker creates one. Read methods such as isPending, isRunning and getRunningSyncers are public
 * for the controller's checks.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.Identifier;

import app.platform.Platform2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SyncStateTracker {
    private final SyncStateHandle handle = new SyncStateHandle();

    private final Set<Identifier> pendingIdentifiers = new HashSet<>();
    private final Map<Identifier, BaseSyncer> runningSyncs = new HashMap<>();

    /**
     * Public face for operations to move identifiers between states. onOperationStarted does the
     * same as startRunning.
     */
    public class SyncStateHandle {
        public void removePending(Identifier identifier) {
            SyncStateTracker.this.removePending(identifier);
        }

        public void completeRunning(Identifier identifier) {
            SyncStateTracker.this.completeRunning(identifier);
        }

        public void addPending(Identifier identifier) {
            SyncStateTracker.this.addPending(identifier);
        }

        public void startRunning(Identifier identifier, BaseSyncer syncer) {
            SyncStateTracker.this.startRunning(identifier, syncer);
        }

        public void onOperationStarted(Identifier identifier, BaseSyncer syncer) {
            SyncStateTracker.this.startRunning(identifier, syncer);
        }

        /**
         * An operation that ends before it started leaves the pending set instead.
         */
        public void onOperationFinished(Identifier identifier) {
            if (isRunning(identifier)) {
                SyncStateTracker.this.completeRunning(identifier);
            } else {
                SyncStateTracker.this.removePending(identifier);
            }
        }

        private SyncStateHandle() {

        }
    }

    public boolean hasPending() {
        return !pendingIdentifiers.isEmpty();
    }

    /**
     * Returns the live values view of the running map, so it changes as syncs start and complete.
     */
    public Collection<BaseSyncer> getRunningSyncers() {
        return runningSyncs.values();
    }

    /**
     * Throws for an identifier that is not running, including one that is only pending.
     */
    private void completeRunning(Identifier identifier) {
        if (!isRunning(identifier)) {
            throw new IllegalStateException(
                    "Attempted to complete sync for a " + identifier.getClass().getSimpleName()
                            + " that wasn't running.");
        }

        runningSyncs.remove(identifier);
    }

    /**
     * A duplicate pend throws on internal builds and is otherwise ignored, so the set keeps at
     * most one entry per identifier.
     */
    private void addPending(Identifier identifier) {

        if (isPending(identifier)) {
            if (Platform2.getAppInfo().isInternalBuild()) {
                throw new IllegalStateException("Attempted to pend sync for a " + identifier.getClass().getSimpleName() + " that is already pending. This exception is only thrown for internal builds.");
            }

            return;
        }

        pendingIdentifiers.add(identifier);
    }

    private void removePending(Identifier identifier) {
        pendingIdentifiers.remove(identifier);
    }

    public SyncStateHandle getHandle() {
        return handle;
    }

    /**
     * Requires the identifier to be pending and not already running. It then leaves the pending
     * set and maps to its syncer. Example: addPending(S) then startRunning(S, x) leaves pending
     * empty and running holding {S: x}.
     */
    private void startRunning(Identifier identifier, BaseSyncer syncer) {
        if (!isPending(identifier)) {
            throw new IllegalStateException(
                    "Attempted to start a " + identifier.getClass().getSimpleName()
                            + " that wasn't previously pended.");
        }

        if (isRunning(identifier)) {
            throw new IllegalStateException(
                    "Attempted to start a sync that is already running.");
        }

        pendingIdentifiers.remove(identifier);
        runningSyncs.put(identifier, syncer);
    }

    public boolean isPending(Identifier identifier) {
        return pendingIdentifiers.contains(identifier);
    }

    public boolean isRunning(Identifier identifier) {
        return runningSyncs.containsKey(identifier);
    }

    public boolean hasRunning() {
        return !runningSyncs.isEmpty();
    }
}
