/*
 * Loads and saves notes through the notes service for an encounter. get wraps each load reply in a
 * LoadNoteIdentifierMover. Create and put wrap each save reply, built by saveNote, in a
 * SaveNoteIdentifierMover, so the next mapping step receives the reply together with the
 * identifier it replaced and the enqueuer. Creating a note first needs a unique key, which is
 * found on the entity, in the identifier cache, or from an initialize-new-note call.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.encounter.EncounterResourceBase;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.note.entity.NoteEntity;
import com.brivitra.haiku.resources.note.identifier.NoteIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskFactory;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.resources.server.internal.LocalIdentifier;
import com.brivitra.switchboard.support.Function;

@IdentifierType(NoteIdentifier.class)
@ResourceCapability(HaikuCapability.CAPABILITY_SIGN_AT_CLOSE_ENCOUNTER)
public class NoteController extends EncounterResourceBase<NoteIdentifier, NoteEntity> {

    @Override
    public Task<NoteEntity> get(NoteIdentifier identifier) {
        // Only the note ID and encounter DAT are sent. The patient ID is not part of the load
        // request.
        LoadRequest request = new LoadRequest();
        request.NoteID = identifier.hnoId;
        request.PatientDAT = identifier.encounterIdentifier.EncounterDAT;

        return getRequestSender()
            .sendWithParameters("Epic.Mobile.NotesEntry.LoadNote", request, LoadResponse.class,
            "urn:epicsystems-com:EpicOnHand.2014-08.Services.Notes",
            "LoadNote",
            "8.1",
            HaikuCapability.CAPABILITY_SIGN_AT_CLOSE_ENCOUNTER.getValue()
            )
            .continueWith(new Function<LoadResponse, LoadNoteIdentifierMover>() {
                @Override
                public LoadNoteIdentifierMover apply(LoadResponse input) {
                    return new LoadNoteIdentifierMover(identifier, input, enqueuer);
                }
            })
            .continueWith(NoteResponseMapper.LoadNoteEntityMapper.instance);
    }

    @Override
    public Task<NoteIdentifier> createWithEncounter(
            final NoteEntity entity,
            final EncounterIdentifier encounterIdentifer,
            final LocalIdentifier localIdentifier) {
        // No note ID, DAT or edit time exists before the first save, so those slots start null.
        final NoteIdentifier identifier = new NoteIdentifier(null, null, encounterIdentifer.PatientIdentifier.PatientID, encounterIdentifer.EncounterDAT, null);
        Task<SaveNoteIdentifierMover> saveTask;
        // Key sources are tried in this order: a key already on the entity, then one cached for
        // this local identifier by an earlier attempt, and only then a new key from the
        // initialize-new-note call.
        if (entity.noteUniqueKey != null) {
            saveTask = saveNote(identifier, encounterIdentifer, entity, entity.noteUniqueKey);
        } else if (getIdentifierCache().get(localIdentifier) != null) {
            saveTask = saveNote(identifier, encounterIdentifer, entity, getIdentifierCache().get(localIdentifier));
        } else {
            NewNoteRequest request = new NewNoteRequest();
            request.PatientID = encounterIdentifer.PatientIdentifier.PatientID;
            request.PatientDAT = encounterIdentifer.EncounterDAT;
            saveTask = getRequestSender()
                    .send("Epic.Mobile.NotesEntry.InitializeNewNote", request, NewNoteResponse.class)
                    .continueWith(new TaskFactory<NewNoteResponse, SaveNoteIdentifierMover>() {
                        @Override
                        public Task<SaveNoteIdentifierMover> apply(NewNoteResponse response) {
                            // The key is cached before saving, so a repeated create for the same
                            // local identifier reuses it instead of initializing another note,
                            // even if the save below fails.
                            getIdentifierCache().put(localIdentifier, response.NoteUniqueKey);
                            return saveNote(identifier, encounterIdentifer, entity, response.NoteUniqueKey);
                        }
                    });
        }

        // Maps the save result to the created note's identifier, using the entity's save context.
        return saveTask.continueWith(new NoteResponseMapper.CreatedNoteIdentifierMapper(entity.saveContext));
    }

    @Override
    public Task<Void> putWithEncounter(
            final NoteIdentifier identifier,
            final EncounterIdentifier encounterIdentifier,
            final NoteEntity entity) {
        // Updates reuse the entity's own unique key, with no cache lookup or initialization on
        // this path.
        return saveNote(identifier, encounterIdentifier, entity, entity.noteUniqueKey).continueWith(
                new NoteResponseMapper.SavedNoteIdentifierMapper(entity.saveContext)).asVoidTask();
    }

    private Task<SaveNoteIdentifierMover> saveNote(
            final NoteIdentifier noteIdentifier,
            final EncounterIdentifier encounterIdentifer,
            final NoteEntity entity,
            String noteUniqueKey) {
        SaveRequest request = new SaveRequest();
        request.Note = Note.fromEntity(entity.note, noteIdentifier);
        request.PatientID = encounterIdentifer.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifer.EncounterDAT;

        // Falls back to the DAT of the encounter recorded in the settings when the encounter
        // identifier has none. For example, an empty EncounterDAT with CreatedEncounter set sends
        // CreatedEncounter.DAT.
        if ((request.PatientDAT == null || request.PatientDAT.length() == 0) && entity.settings.CreatedEncounter != null) {
            request.PatientDAT = entity.settings.CreatedEncounter.DAT;
        }
        request.NoteUniqueKey = noteUniqueKey;
        // A SaveAction of 0 falls back to CurrentStatus. For example, SaveAction 0 with
        // CurrentStatus 2 sends 2, while SaveAction 3 sends 3 whatever the status.
        request.SigningType = entity.note.SaveAction == 0 ? entity.note.CurrentStatus : entity.note.SaveAction;
        request.SaveContext = entity.saveContext;
        request.CaseID = entity.note.CaseID;

        return getRequestSender()
            .sendWithParameters("Epic.Mobile.NotesEntry.SaveNote", request, SaveNoteResponse.class,
               "urn:epicsystems-com:EpicOnHand.2014-08.Services.Notes",
               "SaveNote",
               "",
               "SignAtCloseEncounter")
               .continueWith(new Function<SaveNoteResponse, SaveNoteIdentifierMover>() {
                   @Override
                   public SaveNoteIdentifierMover apply(SaveNoteResponse input) {
                       // Keeps the identifier passed in as the old side of any move. For a create,
                       // that identifier is the placeholder without a note ID.
                       return new SaveNoteIdentifierMover(noteIdentifier, input, enqueuer);
                   }
               });
    }

    @Override
    public EncounterIdentifier encounterFromEntity(NoteEntity entity) {
        return entity.encounter;
    }

    @Override
    public EncounterIdentifier encounterFromIdentifier(NoteIdentifier noteIdentifier) {
        return noteIdentifier.encounterIdentifier;
    }
}
