/*
 * Runnable that calls onIdentifier with one identifier on each listener in the set it was built
 * with; SyncCompletionHandler builds it from a copy of the controller's listeners and posts it to
 * the main looper.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.Identifier;

import java.util.HashSet;

final class IdentifierNotifier implements Runnable {
    final HashSet<SyncStatusListener> listeners;

    final Identifier identifier;

    @Override
    public final void run() {
        for (final SyncStatusListener listener : listeners) {
            listener.onIdentifier(identifier);
        }
    }

    IdentifierNotifier(HashSet<SyncStatusListener> listeners, Identifier identifier) {
        this.listeners = listeners;
        this.identifier = identifier;
    }
}
