/*
 * Requests one page of signed notes for a patient and department with an incremental list request.
 * The list response is mapped into SignedNotes once it arrives. Subclasses can change the value
 * sent in the request's Type field by overriding getPageSize. The annotations bind it to
 * SignedNotesIdentifier under the BASE_2014 capability.
 */
package com.brivitra.haiku.resources.note.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.note.entity.SignedNotes;
import com.brivitra.haiku.resources.note.identifier.SignedNotesIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(SignedNotesIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2014)
public class SignedNotesListController extends ServiceBoundController<SignedNotesIdentifier, SignedNotes>
{
    @Override
    public Task<SignedNotes> get(final SignedNotesIdentifier identifier)
    {
        GetListIncrementalRequest request = new GetListIncrementalRequest();
        // A null encounter or patient identifier throws NullPointerException here, before any
        // request is sent.
        request.PatientID = identifier.EncounterIdentifier.PatientIdentifier.PatientID;
        request.DepartmentID = identifier.DepartmentID;
        // Type carries the getPageSize value, 15 here, while Offset and Count come from the
        // identifier.
        request.Type = getPageSize();
        request.Offset = identifier.Offset;
        request.Count = identifier.Count;
        
        // Uses sendDefault, not send; the mapper runs on the response when it arrives.
        return getRequestSender().sendDefault("urn:epicsystems-com:EpicOnHand.2010-12.Services.ClinicalReview.GetList", request, GetListResponse.class).continueWith(NoteSummaryMappers.SignedNotesFromListMapper.INSTANCE);
    }
    
    /**
     * Overridable hook whose value goes into the request's Type field, not Count.
     */
    protected int getPageSize()
    {
        return 15;
    }
}
