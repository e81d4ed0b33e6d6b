/*
 * Maps local identifiers to remote ones in both directions and tracks remote identifiers that have
 * moved. A local identifier is either created unbound by createLocal, or created already bound to
 * a remote by findOrCreateLocal. Lookups by remote identifier first follow the redirect map. move
 * rebinds a local identifier to a new remote one and keeps every redirect pointing one hop to the
 * current target.
 */
package com.brivitra.switchboard.resources.server.internal;

import com.brivitra.switchboard.Identifier;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class LocalIdentityManager implements Serializable {

    /// Variables
    private int count = 0;
    /**
     * A key with a null value marks a local identifier that exists but has no remote binding;
     * setRemote requires the key to be present.
     */
    private final Map<LocalIdentifier,Identifier> localToRemote = new HashMap<>();
    private final Map<Identifier,LocalIdentifier> remoteToLocal = new HashMap<>();

    /**
     * Maps a former remote identifier to its current one. move keeps this flat, so one lookup is
     * enough.
     */
    private final Map<Identifier,Identifier> redirectMap = new HashMap<>();

    private Identifier getRealRemoteIdentifier(Identifier remote) {
        if (this.redirectMap.containsKey(remote))
            return this.redirectMap.get(remote);
        else
            return remote;
    }

    /// Methods
    public <RemoteType extends Identifier> LocalIdentifier createLocal(Class<RemoteType> remoteType) {
        LocalIdentifier<RemoteType> localId = new LocalIdentifier<>(remoteType, this.count++);
        this.localToRemote.put(localId, null);
        return localId;
    }

    public <IdentifierType extends Identifier> LocalIdentifier findOrCreateLocal(IdentifierType remoteIdentifier) {
        LocalIdentifier localId = this.remoteToLocal.get(this.getRealRemoteIdentifier(remoteIdentifier));

        if (localId == null) {
            // The local type is the remote identifier's runtime class, which is the type setRemote
            // later checks.
            localId = this.createLocal(remoteIdentifier.getClass());
            this.localToRemote.put(localId, remoteIdentifier);
            this.remoteToLocal.put(remoteIdentifier, localId);
        }

        return localId;
    }

    public Identifier getRemote(LocalIdentifier localIdentifier) {
        return this.localToRemote.get(localIdentifier);
    }

    public boolean hasRemote(LocalIdentifier localIdentifier) {
        return this.localToRemote.get(localIdentifier) != null;
    }

    /**
     * Example: local L is bound to A and moves to B. L and A are unbound. Any local already bound
     * to B loses that binding. A redirect X→A becomes X→B, A→B is added, and L is bound to B.
     */
    public void move(LocalIdentifier local, Identifier oldRemote, Identifier newRemote) {
        // Moving to an equal identifier changes nothing.
        if (oldRemote.equals(newRemote)) return;

        this.localToRemote.put(local, null);
        this.remoteToLocal.remove(oldRemote);

        // splice the new link in
        if (this.remoteToLocal.containsKey(newRemote)) {
            this.localToRemote.put(this.remoteToLocal.get(newRemote), null);
            this.remoteToLocal.remove(newRemote);
        }

        // update the redirect map with the oldRemote identifier
        for (Map.Entry<Identifier,Identifier> entry : this.redirectMap.entrySet()) {
            if (oldRemote.equals(entry.getValue())) {
                entry.setValue(newRemote);
            }
        }

        this.redirectMap.put(oldRemote, newRemote);
        // The unbinding steps above clear both setRemote checks for L and B.
        this.setRemote(local, newRemote);
    }

    /**
     * Binding fails with IllegalArgumentException if the remote is already bound, the local is
     * bound or unknown, or the remote's class differs from the local identifier's type.
     */
    public void setRemote(LocalIdentifier localIdentifier, Identifier remoteIdentifier) {
        if (this.remoteToLocal.get(remoteIdentifier) != null)
            throw new IllegalArgumentException();
        if (this.localToRemote.get(localIdentifier) != null)
            throw new IllegalArgumentException();
        if (!this.localToRemote.containsKey(localIdentifier))
            throw new IllegalArgumentException();
        if (!localIdentifier.type.equals(remoteIdentifier.getClass()))
            throw new IllegalArgumentException();

        this.localToRemote.put(localIdentifier, remoteIdentifier);
        this.remoteToLocal.put(remoteIdentifier, localIdentifier);
    }
}
