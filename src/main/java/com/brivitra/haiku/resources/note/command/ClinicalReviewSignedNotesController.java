/*
 * Loads one page of signed notes for the patient and encounter held by the identifier. It copies
 * the patient ID, encounter DAT, offset and count into a request and sends it through the
 * service-bound request sender. When the response arrives, it is mapped into a SignedNotes entity.
 * The annotations bind it to SignedNotesIdentifier under the clinical review commands capability.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.note.entity.SignedNotes;
import com.brivitra.haiku.resources.note.identifier.SignedNotesIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

/**
 * Controller that accesses a list of signed notes for the current patient.
 */
@IdentifierType(SignedNotesIdentifier.class)
@ResourceCapability(HaikuCapability.CLINICAL_REVIEW_COMMANDS)
public class ClinicalReviewSignedNotesController extends ServiceBoundController<SignedNotesIdentifier, SignedNotes>
{
    @Override
    public Task<SignedNotes> get(final SignedNotesIdentifier identifier)
    {
        LoadSignedNotesRequest request = new LoadSignedNotesRequest();
        // The identifier must carry an encounter with a patient identifier; a null at either level
        // throws NullPointerException before any request is sent.
        EncounterIdentifier encounterIdentifier = identifier.EncounterIdentifier;
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;
        // Offset and Count pass through unchanged, so paging is decided entirely by the caller's
        // identifier.
        request.Offset = identifier.Offset;
        request.Count = identifier.Count;
        
        // The send is asynchronous; the mapper runs once the response arrives, and its result
        // becomes the task's value.
        return getRequestSender().send("Epic.Mobile.ClinicalReview.GetNoteList", request, LoadSignedNotesResponse.class).continueWith(NoteSummaryMappers.SignedNotesFromResponseMapper.INSTANCE);
    }
}
