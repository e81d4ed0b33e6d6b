/*
 * Loads incomplete notes without requiring any particular capability. It asks the generic list
 * service for the patient's list in the identifier's department and converts the returned rows
 * into an IncompleteNotes resource.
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
@ResourceCapability(HaikuCapability.NONE)
public class IncompleteNotesListController extends ServiceBoundController<IncompleteNotesIdentifier, IncompleteNotes> {
    @Override
    public Task<IncompleteNotes> get(IncompleteNotesIdentifier identifier) {
        GetListRequest request = new GetListRequest();
        request.PatientID = identifier.EncounterIdentifier.PatientIdentifier.PatientID;
        request.DepartmentID = identifier.DepartmentID;
        request.Type = 11;

        return
            getRequestSender()
                .sendDefault("urn:epicsystems-com:EpicOnHand.2010-01.Services.ClinicalReview.GetList", request, GetListResponse.class)
                .continueWith(NoteSummaryMappers.IncompleteNotesFromListMapper.INSTANCE);
    }
}
