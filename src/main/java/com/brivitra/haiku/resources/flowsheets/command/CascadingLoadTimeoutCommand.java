/*
 * Fetches the cascading timeout setting for one flowsheet row in a patient encounter. The reply is
 * mapped by the shared CascadingLoadTimeoutResponseMapper into a CascadingLoadTimeoutEntity.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.CascadingLoadTimeoutEntity;
import com.brivitra.haiku.resources.flowsheets.CascadingLoadTimeoutIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(CascadingLoadTimeoutIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018_AUGUST)
public class CascadingLoadTimeoutCommand extends ServiceBoundController<CascadingLoadTimeoutIdentifier, CascadingLoadTimeoutEntity>
{
    @Override
    public Task<CascadingLoadTimeoutEntity> get(CascadingLoadTimeoutIdentifier input)
    {
        // The identifier must carry an encounterIdentifier with a PatientIdentifier; a null in
        // that chain throws before any request is sent.
        LoadCascadingTimeoutSettingRequest request = new LoadCascadingTimeoutSettingRequest();
        // The patient ID, encounter DAT and row ID are the same three keys
        // CascadingUpdateTimeoutCommand sends when writing the setting.
        request.PatientId = input.encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDat = input.encounterIdentifier.EncounterDAT;
        request.RowId = input.rowId;

        CascadingLoadTimeoutResponseMapper responseMapper = CascadingLoadTimeoutResponseMapper.INSTANCE;

        // The service call's reply type is LoadCascadingTimeoutSettingResponse, which the mapper
        // turns into the entity the task completes with.
        return getRequestSender()
                .send("Epic.Mobile.Flowsheets.GetCascadingTimeoutSetting", request, LoadCascadingTimeoutSettingResponse.class)
                .continueWith(responseMapper);
    }
}
