/*
 * Asks the server whether a height or weight value looks suspect, building the request from the
 * identifier's encounter, department, row and value, naming the flo type from the value type, and
 * converting the response through SuspectHtWtMapper.INSTANCE.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.SuspectHtWtEntity;
import com.brivitra.haiku.resources.flowsheets.SuspectHtWtIdentifier;
import com.brivitra.haiku.resources.flowsheets.ValueType;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(SuspectHtWtIdentifier.class)
@ResourceCapability(HaikuCapability.NONE)
public class SuspectHtWtFacade extends ServiceBoundController<SuspectHtWtIdentifier, SuspectHtWtEntity>
{
    /**
     * Only patient height and patient weight have a name; every other value type gives null, which
     * is then sent as the flo type.
     */
    private String getFloTypeName(ValueType valueType)
    {
        switch (valueType)
        {
            case PatientHeight:
                return "Height";

            case PatientWeight:
                return "Weight";

            default:
                return null;
        }
    }

    @Override
    public Task<SuspectHtWtEntity> get(SuspectHtWtIdentifier identifier)
    {
        // The patient and encounter values are read from the nested encounter identifier, so it
        // must be set.
        SuspectHtWtRequest req = new SuspectHtWtRequest();
        req.DepId = identifier.depId;
        req.EptDAT = identifier.encounterIdentifier.EncounterDAT;
        req.EptID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
        req.FloId = identifier.floId;
        req.FloType = getFloTypeName(identifier.valueType);
        req.Val = identifier.value;

        // One shared mapper instance converts every response.
        SuspectHtWtMapper responseFunction = SuspectHtWtMapper.INSTANCE;
        return getRequestSender()
                .sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.SuspectHtWt", req, SuspectHtWtResponse.class,
                        "FSSuspectHtWtRequest")
                .continueWith(responseFunction);
    }
}
