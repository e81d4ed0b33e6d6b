/*
 * Answers every signed-notes request with a fresh SignedNotes that has no summaries and is marked
 * complete. It does no network or storage access, and the task is already finished when returned.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.Offline;
import com.brivitra.haiku.resources.note.entity.SignedNotes;
import com.brivitra.haiku.resources.note.identifier.SignedNotesIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;

@IdentifierType(SignedNotesIdentifier.class)
@Offline
public class EmptySignedNotesController extends BasicResourceController<SignedNotesIdentifier, SignedNotes>
{
    @Override
    public Task<SignedNotes> get(final SignedNotesIdentifier identifier)
    {
        SignedNotes signedNotes = new SignedNotes();
        // A zero-length array rather than null, so consumers can loop over Summaries safely.
        signedNotes.Summaries = new com.brivitra.haiku.resources.note.entity.NoteSummary[0];
        // Marked complete so the empty list is reported as the full result rather than a partial
        // one.
        signedNotes.IsComplete = true;
        return Task.fromResult(signedNotes);
    }
}
