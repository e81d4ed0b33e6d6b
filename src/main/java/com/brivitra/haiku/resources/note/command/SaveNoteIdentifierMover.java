/*
 * Derives a saved note's identifier from a save response. The note ID, DAT and last edit come from
 * the server, and the encounter is kept from the identifier the save started with.
 */
package com.brivitra.haiku.resources.note.command;

import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.messaging.MessageEnqueuer;

public class SaveNoteIdentifierMover extends IdentifierMover<SaveNoteResponse> {
    public SaveNoteIdentifierMover(NoteIdentifier identifier, SaveNoteResponse response, MessageEnqueuer enqueuer) {
        super(identifier, response, enqueuer);
    }

    @Override
    public NoteIdentifier identifierFor(SaveNoteResponse response) {
        return new NoteIdentifier(response.NoteID, response.NoteDAT, this.identifier.encounterIdentifier, response.LastEdit);
    }
}
