/*
 * Loads the settings for starting a new note. It sends the note type, patient ID and encounter DAT
 * to the initialize-new-note service, then converts the reply with settingsMapper. The subclasses
 * in this package keep this request and change only the mapper or the capability they are
 * registered under.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.NoteSettings;
import com.brivitra.haiku.resources.note.identifier.NewNoteSettingsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

@IdentifierType(NewNoteSettingsIdentifier.class)
@ResourceCapability(HaikuCapability.CAPABILITY_SAVE_DEFAULT_NOTE_INFO)
public class NewNoteSettingsController extends ServiceBoundController<NewNoteSettingsIdentifier, NoteSettings> {

    @Override
    public Task<NoteSettings> get(NewNoteSettingsIdentifier identifier) {
        NewNoteRequest request = createRequestForIdentifier(identifier);
        
        return getRequestSender()
            .sendWithParameters("Epic.Mobile.NotesEntry.InitializeNewNote", request, NewNoteResponse.class,
               "urn:epicsystems-com:EpicOnHand.2014-08.Services.Notes",
               "InitializeNewNote",
               "",
               "SignAtCloseEncounter"
            )
            .continueWith(settingsMapper());
    }

    /**
     * Overridable hook that returns the default settings mapper.
     * SignAtCloseNewNoteSettingsController swaps in the read-only variant.
     */
    protected Function<NewNoteResponse, NoteSettings> settingsMapper() {
        return NoteResponseMapper.NewNoteSettingsMapper.instance;
    }

    /**
     * Only the note type, patient and encounter come from the identifier. All other request fields
     * keep their defaults.
     */
    private NewNoteRequest createRequestForIdentifier(NewNoteSettingsIdentifier identifier) {
        NewNoteRequest request = new NewNoteRequest();
        request.NoteType = identifier.NoteType;
        request.PatientID = identifier.EncounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = identifier.EncounterIdentifier.EncounterDAT;

        return request;
    }
}
