/*
 * Base class for status observers. It filters each notification by identifier type before calling
 * onStatusChanged. Local identifiers are matched by the type they carry, and all others by their
 * runtime class.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.Identifier;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import com.brivitra.switchboard.resources.sync.SyncStatus;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SyncStatusListener {

    private final Set<Class<? extends Identifier>> acceptedTypes;

    public SyncStatusListener(Class<? extends Identifier>... acceptedTypes) {
        this.acceptedTypes = new HashSet<>(Arrays.asList(acceptedTypes));
    }

    /**
     * With no types given, the set is empty and every identifier passes. Matching is on the exact
     * class, so a subclass of an accepted type is rejected.
     */
    private boolean accepts(Identifier identifier) {
        if (acceptedTypes == null || acceptedTypes.isEmpty()) {
            return true;
        }

        Class<?> type;

        if (identifier instanceof LocalIdentifier) {
            type = ((LocalIdentifier) identifier).type;
        } else {
            type = identifier.getClass();
        }

        return acceptedTypes.contains(type);
    }

    /**
     * Final, so every subclass receives statuses only after the type filter.
     */
    public final void notifyStatus(Identifier identifier, SyncStatus status) {
        if (accepts(identifier)) {
            onStatusChanged(identifier, status);
        }
    }

    protected abstract void onStatusChanged(Identifier identifier, SyncStatus status);
    protected void onIdentifier(Identifier identifier) {

    }

    protected void onBatch(List<Identifier> identifiers) {

    }
}
