/*
 * Writes a cascading timeout, with its conditions, for one flowsheet row of a patient encounter
 * through the SetCascadingTimeoutSetting service call. The reply carries nothing the caller gets
 * back: the mapper discards it and completes the task with a new, empty
 * CascadingUpdateTimeoutEntity. The row is keyed by patient ID, encounter DAT and row ID, matching
 * CascadingLoadTimeoutCommand, so a later load reads the row this command writes.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.CascadingUpdateTimeoutEntity;
import com.brivitra.haiku.resources.flowsheets.CascadingUpdateTimeoutIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(CascadingUpdateTimeoutIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018_AUGUST)
public class CascadingUpdateTimeoutCommand extends ServiceBoundController<CascadingUpdateTimeoutIdentifier, CascadingUpdateTimeoutEntity>
{
    @Override
    public Task<CascadingUpdateTimeoutEntity> get(CascadingUpdateTimeoutIdentifier input)
    {
        UpdateCascadingTimeoutSettingRequest request = new UpdateCascadingTimeoutSettingRequest();
        request.PatientId = input.encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDat = input.encounterIdentifier.EncounterDAT;
        request.RowId = input.rowId;
        request.Timeout = input.timeout;
        request.Conditions = input.conditions;

        // The reply type must still be given to send, even though the mapper below never reads the
        // response.
        return getRequestSender()
                .send("Epic.Mobile.Flowsheets.SetCascadingTimeoutSetting", request, UpdateCascadingTimeoutSettingResponse.class)
                .continueWith(new Function<UpdateCascadingTimeoutSettingResponse, CascadingUpdateTimeoutEntity>()
                {
                    @Override
                    public CascadingUpdateTimeoutEntity apply(UpdateCascadingTimeoutSettingResponse model)
                    {
                        // The response content is ignored
                        return new CascadingUpdateTimeoutEntity();
                    }
                });
    }
}
