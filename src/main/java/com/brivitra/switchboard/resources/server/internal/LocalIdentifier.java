/*
 * An identifier of a resource inside this server, made of the remote identifier class it stands
 * for and a sequence number from LocalIdentityManager.
 */
package com.brivitra.switchboard.resources.server.internal;

import com.brivitra.switchboard.Identifier;

public final class LocalIdentifier<RemoteType extends Identifier> extends Identifier {

    /// Variables
    public final Class<RemoteType> type;
    public final int value;

    /// Overrides
    @Override
    public String getURI() {
        // For type Foo and value 3, this gives the class name, then "/class Foo/3", since
        // Class.toString adds the "class " prefix.
        return LocalIdentifier.class.getName() + "/" + this.type.toString() + "/" + Integer.toString(this.value);
    }

    @Override
    public LocalIdentifier<RemoteType> copy() { return new LocalIdentifier<>(this); }

    /// Constructor
    LocalIdentifier(Class<RemoteType> remoteType, int value) {
        super(remoteType, value);
        this.type = remoteType;
        this.value = value;
    }

    public LocalIdentifier(LocalIdentifier<RemoteType> copy) {
        this(copy.type, copy.value);
    }
}
