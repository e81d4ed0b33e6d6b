/*
 * Loads flowsheet settings for a patient encounter through the LoadFlowsheetsSettings service
 * call. The reply is converted by whatever mapper getResponseMapper returns. The request building
 * stays fixed, so a subclass can change only the conversion by overriding that hook.
 */
package com.brivitra.haiku.resources.flowsheets.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityEntity;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsSettingsAndSecurityIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(FlowsheetsSettingsAndSecurityIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_E3C_MIGRATION_NOV_21)
public class FlowsheetsSettingsAndSecurityCommand  extends ServiceBoundController<FlowsheetsSettingsAndSecurityIdentifier, FlowsheetsSettingsAndSecurityEntity>
{
    @Override
    public Task<FlowsheetsSettingsAndSecurityEntity> get(FlowsheetsSettingsAndSecurityIdentifier input)
    {
        // The patient ID and encounter DAT are sent as EptID and EptDAT; a null
        // encounterIdentifier or PatientIdentifier throws before the call.
        LoadFlowsheetsSettingsECFRequest request = new LoadFlowsheetsSettingsECFRequest();
        request.EptID = input.encounterIdentifier.PatientIdentifier.PatientID;
        request.EptDAT = input.encounterIdentifier.EncounterDAT;

        return getRequestSender()
                .send("Epic.Mobile.Flowsheets.LoadFlowsheetsSettings", request, LoadFlowsheetsSettingsECFResponse.class)
                .continueWith(getResponseMapper());
    }

    /**
     * Returns the shared FlowsheetsSettingsAndSecurityConverter instance; the get method calls
     * this on each request.
     */
    protected Function<LoadFlowsheetsSettingsECFResponse, FlowsheetsSettingsAndSecurityEntity> getResponseMapper()
    {
        return FlowsheetsSettingsAndSecurityConverter.INSTANCE;
    }
}
