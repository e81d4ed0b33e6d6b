/*
 * Normalizes note entities before offline storage and returns an adjusted copy: a missing date of
 * service becomes the current time, the save context is set to autosave, and the unique key is
 * cleared.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.Offline;
import app.offline.controller.OfflineResourceController;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import java.util.Date;

@IdentifierType(NoteIdentifier.class)
@Offline
public class AutosaveNoteEntityNormalizer extends OfflineResourceController<NoteIdentifier, NoteEntity> {
    @Override
    protected NoteEntity prepareForStorage(NoteEntity entity) {
        // Works on a copy, so the caller's entity keeps its original values.
        NoteEntity copy = (NoteEntity) entity.copy();

        if (copy.note.DateOfServiceUTCInstant == null) {
            copy.note.DateOfServiceUTCInstant = new Date();
        }

        copy.saveContext = SaveContext.Autosave.getServerValue();
        copy.noteUniqueKey = null;
        return copy;
    }
}
