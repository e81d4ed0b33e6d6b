/*
 * Answers every offline-notes request with a fresh, empty OfflineNotes that has the warning turned
 * off. It does no storage access and returns an already completed task. It is bound to
 * OfflineNotesIdentifier under the NONE capability.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.entity.OfflineNote;
import com.brivitra.haiku.resources.note.entity.OfflineNotes;
import com.brivitra.haiku.resources.note.identifier.OfflineNotesIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;

@IdentifierType(OfflineNotesIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class EmptyOfflineNotesController extends BasicResourceController<OfflineNotesIdentifier, OfflineNotes>
{
    @Override
    public Task<OfflineNotes> get(final OfflineNotesIdentifier identifier)
    {
        OfflineNotes offlineNotes = new OfflineNotes();
        // A zero-length array rather than null, so callers can iterate the result without a null
        // check.
        offlineNotes.Notes = new OfflineNote[0];
        // Unlike OfflineNotesController, which always sets this flag to true, this result asks for
        // no warning.
        offlineNotes.ShouldDisplayWarning = false;
        return Task.fromResult(offlineNotes);
    }
}
