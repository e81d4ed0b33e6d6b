/*
 * Loads an encounter's incomplete notes from the notes service when the faster-loading capability
 * is present. It builds a summary request from the patient and encounter on the identifier plus
 * its three loading flags, then maps the reply into an IncompleteNotes resource.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.entity.IncompleteNotes;
import com.brivitra.haiku.resources.note.identifier.IncompleteNotesIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(IncompleteNotesIdentifier.class)
@ResourceCapability(HaikuCapability.FASTER_INCOMPLETE_NOTE_LOADING)
public class IncompleteNotesController extends ServiceBoundController<IncompleteNotesIdentifier, IncompleteNotes> {
    @Override
    public Task<IncompleteNotes> get(IncompleteNotesIdentifier identifier) {
        LoadNoteSummaryRequest request = new LoadNoteSummaryRequest();
        request.PatientID = identifier.EncounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = identifier.EncounterIdentifier.EncounterDAT;
        // LoadAll is set exactly when the identifier is not incremental.
        request.LoadAll = !identifier.Incremental;
        request.LoadReadOnly = identifier.LoadReadOnly;
        request.LoadShared = identifier.LoadShared;

        return
            getRequestSender()
                .send("Epic.Mobile.NotesEntry.LoadIncompleteNotes", request, LoadNoteSummaryResponse.class)
                .continueWith(identifier.Incremental ? IncompleteNotesMapper.incompleteInstance : IncompleteNotesMapper.completeInstance);
    }
}
