/*
 * Fetches flowsheet advisories for one encounter: get builds a request from the identifier, sends
 * it through the inherited request sender, and maps the reply with FlowsheetBPAsResponseMapper
 * once the task completes.
 */
package com.brivitra.haiku.resources.bpa.command;

import app.offline.annotations.ResourceCapability;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.bpa.BpasEntity;
import com.brivitra.haiku.resources.bpa.FlowsheetBPAsIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(FlowsheetBPAsIdentifier.class)
@ResourceCapability(HaikuCapability.ROVER_FS_BPA)
public class FlowsheetBPAsCommand extends FlowsheetBPAsBaseCommand
{

    @Override
    public Task<BpasEntity> get(FlowsheetBPAsIdentifier identifier)
    {
        FlowsheetsBPARequest request = new FlowsheetsBPARequest();
        // The action is sent as its integer value.
        request.Action = identifier.action.getValue();

        EncounterIdentifier encounterIdentifier = identifier.encounterIdentifier;
        // Both the patient ID and the DAT are read from the identifier's encounter, so a null
        // encounter identifier throws here before anything is sent.
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;

        FlowsheetBPAsResponseMapper mapper = FlowsheetBPAsResponseMapper.INSTANCE;
        // The service replies with a FlowsheetsBPAResponse, and continueWith applies the shared
        // mapper to it.
        return getRequestSender().send("Epic.Mobile.BPA.GetBPAs", request, FlowsheetsBPAResponse.class)
                                 .continueWith(mapper);
    }

}
