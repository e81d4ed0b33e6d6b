/*
 * Loads a partial flowsheet for one encounter. get copies the department, template, row and column
 * selections and the patient and encounter keys from the identifier into a LoadFlowsheetsRequest.
 * It sends that request through the inherited request sender. PartialFlowsheetsMapper then turns
 * the reply into the entity that the returned task completes with.
 */
package com.brivitra.haiku.resources.flowsheets.facade;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.flowsheets.FlowsheetsIdentifier;
import com.brivitra.haiku.resources.flowsheets.LoadContext;
import com.brivitra.haiku.resources.flowsheets.PartialFlowsheetsEntity;
import com.brivitra.haiku.resources.flowsheets.PartialFlowsheetsIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(PartialFlowsheetsIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2018_AUGUST)
public class PartialFlowsheetsController extends ServiceBoundController<PartialFlowsheetsIdentifier, PartialFlowsheetsEntity> {

    @Override
    public Task<PartialFlowsheetsEntity> get(final PartialFlowsheetsIdentifier identifier) {
        final LoadFlowsheetsRequest request = new LoadFlowsheetsRequest();

        // Set flowsheet request dependency values
        request.DepID = identifier.depId;
        // identifier.encounterIdentifier and its PatientIdentifier are dereferenced directly, so
        // both must be non-null; otherwise get throws a NullPointerException before anything is
        // sent.
        request.EptDAT = identifier.encounterIdentifier.EncounterDAT;
        request.EptID = identifier.encounterIdentifier.PatientIdentifier.PatientID;
        request.FltID = identifier.fltId;
        request.FloIDs = identifier.floIds;
        // These three values are fixed for every request rather than taken from the identifier:
        // duplicable rows are always requested, the load context is always the partial-template
        // value, and the load instant always comes from FlowsheetsIdentifier's default.
        request.LoadDuplicableRows = true;
        request.ColumnInstantsToLoad = identifier.columnInstantsToLoad;
        request.LoadContext = LoadContext.PartialTemplate.getValue();
        request.LoadInstant = FlowsheetsIdentifier.defaultLoadInstant();
        // activityContext is dereferenced too, so it must also be set on the identifier.
        request.ActivityContext = identifier.activityContext.getValue();

        // The shared mapper runs as the continuation, so callers receive an entity and never the
        // raw response.
        final PartialFlowsheetsMapper mapper = PartialFlowsheetsMapper.INSTANCE;

        return this.getRequestSender()
                .sendWithOption("urn:epicsystems-com:EpicOnHand.2014.Services.Rover.Flowsheets.GetFlowsheet", request,
                        LoadFlowsheetsResponse.class, "FSLoadFlowsheetsRequest")
                .continueWith(mapper);
    }

}
