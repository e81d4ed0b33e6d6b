/*
 * Builds an AddRows request from the identifier, sends it to the flowsheets service and maps the
 * reply with the shared AddRowsResponseMapper. It overrides EmptyAddRowsCommand, whose get returns
 * an empty result without a call, and is registered under the BASE_2018_AUGUST capability instead
 * of BASE_2012.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.AddRowsEntity;
import com.brivitra.haiku.resources.flowsheets.AddRowsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;

import java.util.ArrayList;

@IdentifierType(AddRowsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018_AUGUST)
public class AddRowsCommand extends EmptyAddRowsCommand
{
    @Override
    public Task<AddRowsEntity> get(AddRowsIdentifier input)
    {
        AddRowsRequest request = new AddRowsRequest();
        request.PatientId = input.encounterIdentifier.PatientIdentifier.PatientID;
        // The request takes a list of encounters, but only the identifier's single encounter is
        // put in it.
        request.PatientEncounters = new ArrayList<>();
        request.PatientEncounters.add(input.encounterIdentifier.EncounterDAT);
        request.FloTemplateId = input.templateId;
        request.RowIds = input.rowIds;
        request.DisplayNames = input.displayNames;
        request.IsFromCascading = input.fromCascading;
        request.AlwaysAdd = input.alwaysAdd;

        AddRowsResponseMapper responseMapper = AddRowsResponseMapper.INSTANCE;
        // The mapper runs on the reply task, so the caller receives an AddRowsEntity rather than
        // the raw response.
        return getRequestSender()
                .send("Epic.Mobile.Flowsheets.AddRows", request, AddRowsResponse.class)
                .continueWith(responseMapper);
    }

}
