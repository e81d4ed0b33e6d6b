/*
 * Loads a mini flowsheet by copying the identifier's fields into a request, sending it to the
 * named service operation and converting the response through a function that subclasses can
 * replace.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.MiniFsEntity;
import com.brivitra.haiku.resources.flowsheets.MiniFsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(MiniFsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018)
public class MiniFsFacade extends ServiceBoundController<MiniFsIdentifier, MiniFsEntity>
{
    @Override
    public Task<MiniFsEntity> get(MiniFsIdentifier id)
    {
        // Patient and encounter values come from the nested encounter identifier, so it and its
        // patient identifier must both be non-null.
        MiniFsRequest request = new MiniFsRequest();
        request.AdminInstant = id.adminInstant;
        request.DepID = id.depID;
        request.EmpID = id.empID;
        request.EptDAT = id.encounterIdentifier.EncounterDAT;
        request.EptID = id.encounterIdentifier.PatientIdentifier.PatientID;
        request.ExpiryLimit = id.expiryLimit;
        request.FloIDs = id.floIDs;
        request.Instant = id.instant;
        request.LoadTimeLine = id.loadTimeLine;

        // The response is converted by whatever getResponseFunction returns, which lets a subclass
        // change the mapping without changing the request.
        return getRequestSender()
                .sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.GetMiniFlowsheet", request, MiniFsResponse.class, "FSLoadMiniFlowsheetsRequest")
                .continueWith(getResponseFunction());
    }

    /**
     * Hook for subclasses; this version returns the shared MiniFsResponseFunction instance.
     */
    protected Function<MiniFsResponse, MiniFsEntity> getResponseFunction()
    {
        return MiniFsResponseFunction.INSTANCE;
    }
}
