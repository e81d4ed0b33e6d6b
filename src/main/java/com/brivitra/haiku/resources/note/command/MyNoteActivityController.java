/*
 * Fetches note activity information for an encounter. It sends the patient ID and encounter DAT
 * with a fixed note type and maps the reply through MyNoteActivityInfoMapper.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.entity.EDMyNoteActivityInfo;
import com.brivitra.haiku.resources.note.identifier.EDMyNoteActivityInfoIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(EDMyNoteActivityInfoIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2017)
public class MyNoteActivityController extends ServiceBoundController<EDMyNoteActivityInfoIdentifier, EDMyNoteActivityInfo> {

    @Override
    public Task<EDMyNoteActivityInfo> get(EDMyNoteActivityInfoIdentifier identifier) {
        LoadMyNoteRequest request = new LoadMyNoteRequest();
        request.PatientID = identifier.EncounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = identifier.EncounterIdentifier.EncounterDAT;
        request.NoteType = ED_NOTE_TYPE;

        return
            getRequestSender()
                .send("Epic.Mobile.NotesEntry.LoadMyNote", request, LoadMyNoteResponse.class)
                .continueWith(new MyNoteActivityInfoMapper());
    }

    /**
     * Note type sent on every LoadMyNote request from this controller. It is package-private, so
     * other code in this package can read the same value.
     */
    static final String ED_NOTE_TYPE = "19";
}
