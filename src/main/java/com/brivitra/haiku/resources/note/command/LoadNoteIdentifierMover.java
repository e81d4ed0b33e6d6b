/*
 * Derives a loaded note's current identifier from a load response. The hnoId and encounter are
 * kept from the requested identifier, and HnoDAT and the last-edit instant come from the returned
 * note.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.messaging.MessageEnqueuer;

public class LoadNoteIdentifierMover extends IdentifierMover<LoadResponse> {
    public LoadNoteIdentifierMover(NoteIdentifier identifier, LoadResponse response, MessageEnqueuer enqueuer) {
        super(identifier, response, enqueuer);
    }

    @Override
    public NoteIdentifier identifierFor(LoadResponse response) {
        return new NoteIdentifier(this.identifier.hnoId, response.Note.HnoDAT, this.identifier.encounterIdentifier, response.Note.LastEditUTCInstant);
    }
}
