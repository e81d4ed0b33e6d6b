package com.brivitra.haiku.resources.todolist;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.todolist.entities.ToDoListEntity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(ToDoListIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_TODO_LIST_READONLY)
public final class ToDoListLoader extends ServiceBoundController<ToDoListIdentifier, ToDoListEntity>
{
    @Override
    public Task<ToDoListEntity> get(ToDoListIdentifier identifier)
    {
        LoadToDoListRequest request = new LoadToDoListRequest();

        EncounterIdentifier encounterIdentifier=identifier.EncounterIdentifier;
        // Both request fields come from the encounter identifier; the patient ID is read from the
        // encounter's nested patient identifier.
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;

        Task<LoadToDoListResponse> responseTask = getRequestSender().send("Epic.Mobile.HomeHealth.ToDoList.LoadToDoListSharedData", request, LoadToDoListResponse.class);

        // The mapper runs as a continuation once the response task completes, so get returns the
        // task without waiting for the reply.
        return responseTask.continueWith(createResponseMapper(identifier));
    }

    /**
     * Protected so a subclass can supply a different mapper; each call builds a new mapper bound
     * to the identifier.
     */
    protected Function<LoadToDoListResponse, ToDoListEntity> createResponseMapper(ToDoListIdentifier identifier){
        return new ToDoListResponseMapper(identifier);
    }
}
