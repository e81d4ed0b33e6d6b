/*
 * Base for turning a server response into a note's new identifier and announcing the change.
 * Subclasses supply identifierFor. notifyMoved calls it, enqueues a moved message from the
 * original identifier to the computed one, and returns the computed identifier to the caller.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.messaging.MessageEnqueuer;
import com.brivitra.switchboard.resources.messaging.IdentityMessages;

public abstract class IdentifierMover<T> {
    public final T response;
    public final NoteIdentifier identifier;
    private final MessageEnqueuer enqueuer;

    public IdentifierMover(NoteIdentifier identifier, T response, MessageEnqueuer enqueuer) {
        this.response = response;
        this.identifier = identifier;
        this.enqueuer = enqueuer;
    }

    public abstract NoteIdentifier identifierFor(T object);

    public final NoteIdentifier notifyMoved(T response) {
        NoteIdentifier updatedIdentifier = identifierFor(response);
        enqueuer.enqueue(IdentityMessages.moved(identifier, updatedIdentifier));
        return updatedIdentifier;
    }
}
