/*
 * Controller registered under the LOG_OPEN_PATIENT_SOURCE_ACTIVITY capability that copies the
 * patient ID, encounter DAT, OR case ID and source activity from the identifier into a request and
 * sends it to the server. Once the reply arrives, the returned Task completes with an empty
 * LogOpenPtSrcEntity, since the response carries nothing to map.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.LogOpenPtSrcIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;

@IdentifierType(LogOpenPtSrcIdentifier.class)
@ResourceCapability(HaikuCapability.LOG_OPEN_PATIENT_SOURCE_ACTIVITY)
public class LogOpenPtSrcActivityCommand extends ServiceBoundController<LogOpenPtSrcIdentifier, LogOpenPtSrcEntity> {

    @Override
    public Task<LogOpenPtSrcEntity> get(final LogOpenPtSrcIdentifier id) {
        final LogOpenPtSrc$Request request = new LogOpenPtSrc$Request();
        final EncounterIdentifier encounterIdentifier = id.EncounterIdentifier;

        // id.EncounterIdentifier, its PatientIdentifier and SourceActivity must all be non-null,
        // or this throws before anything is sent.
        request.PatientID = encounterIdentifier.PatientIdentifier.PatientID;
        request.PatientDAT = encounterIdentifier.EncounterDAT;
        request.ORCaseID = id.ORCaseID;
        request.SourceActivity = id.SourceActivity.getValue();

        // The response has no fields, so the continuation ignores it and only marks completion
        // with a new entity.
        return getRequestSender()
                .send("Epic.Mobile.Core.GetPatientContextMenu", request, LogOpenPtSrc$Response.class)
                .continueWith(new Function<LogOpenPtSrc$Response, LogOpenPtSrcEntity>() {
                    @Override
                    public LogOpenPtSrcEntity apply(LogOpenPtSrc$Response response) {
                        return new LogOpenPtSrcEntity();
                    }
                });
    }
}
