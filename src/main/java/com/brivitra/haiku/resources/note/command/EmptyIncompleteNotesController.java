/*
 * Answers incomplete-notes requests offline with a fixed empty result and ignores the identifier
 * entirely.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.Offline;
import com.brivitra.haiku.resources.note.entity.IncompleteNotes;
import com.brivitra.haiku.resources.note.entity.NoteSummary;
import com.brivitra.haiku.resources.note.identifier.IncompleteNotesIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.messaging.BasicResourceController;

@IdentifierType(IncompleteNotesIdentifier.class)
@Offline
public class EmptyIncompleteNotesController extends BasicResourceController<IncompleteNotesIdentifier, IncompleteNotes> {
    @Override
    public Task<IncompleteNotes> get(IncompleteNotesIdentifier identifier) {
        IncompleteNotes empty = new IncompleteNotes();
        // An empty array rather than null, so consumers can iterate the summaries without a null
        // check.
        empty.Summaries = new NoteSummary[0];
        // Flagged complete, so the empty list is reported as a full result rather than a partial
        // one.
        empty.IsComplete = true;
        return Task.fromResult(empty);
    }}
