/*
 * Runnable that passes one list of identifiers to onBatch on every listener in the set it was
 * built with, casting the list to List<Identifier>; SyncCompletionHandler posts it to the main
 * looper with a copy of the controller's listeners.
 */
package com.brivitra.haiku.android.infrastructure.sync;

import com.brivitra.switchboard.Identifier;

import java.util.HashSet;
import java.util.List;

final class IdentifierListNotifier implements Runnable {
    final HashSet<SyncStatusListener> listeners;

    final List<? extends Identifier> identifiers;

    @Override
    public final void run() {
        for (final SyncStatusListener listener : listeners) {
            listener.onBatch((List<Identifier>) identifiers);
        }
    }

    IdentifierListNotifier(HashSet<SyncStatusListener> listeners, List<? extends Identifier> identifiers) {
        this.listeners = listeners;
        this.identifiers = identifiers;
    }
}
