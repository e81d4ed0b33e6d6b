/*
 * Answers every save-note request with one shared, blank SaveNoteEntity and does no I/O, so every
 * caller receives the same instance. It is bound to SaveNoteIdentifier under the NONE capability.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.entity.SaveNoteEntity;
import com.brivitra.haiku.resources.note.identifier.SaveNoteIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;

/**
 * Serves the same blank SaveNoteEntity for every save note identifier.
 */
@IdentifierType(SaveNoteIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class SaveNoteDefaultController extends BasicResourceController<SaveNoteIdentifier, SaveNoteEntity>
{
    /**
     * Shared empty entity returned by this controller.
     */
    public static final SaveNoteEntity emptySaveNote = new SaveNoteEntity();
    
    @Override
    public Task<SaveNoteEntity> get(final SaveNoteIdentifier identifier)
    {
        // Callers share this one object, so changing a field on the returned entity changes what
        // every later get returns.
        return Task.fromResult(emptySaveNote);
    }
}
