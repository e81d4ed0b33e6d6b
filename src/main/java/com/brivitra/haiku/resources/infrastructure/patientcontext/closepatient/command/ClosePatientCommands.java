/*
 * Groups three controllers that answer get and put for a ClosePatientIdentifier, each bound to a
 * different capability: BASE_2012, BASE_2018 or offline use. Only the BASE_2018 controller
 * contacts the server. Its put sends the encounter's patient ID and DAT as a ClosePatientWorkspace
 * request and discards the reply. The other two return a new empty entity on get and finish put at
 * once with no result.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.command;

import app.offline.annotations.ResourceCapability;
import app.offline.annotations.Offline;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.ClosePatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.closepatient.ClosePatientIdentifier;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

public class ClosePatientCommands {

    /**
     * A single shared instance, returned by the workspace controller's get in place of a new one
     * per call.
     */
    public final static ClosePatientEntity emptyEntity = new ClosePatientEntity();

    @IdentifierType(ClosePatientIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2012)
    public static class ClosePatientLegacyCommand extends ServiceBoundController<ClosePatientIdentifier, ClosePatientEntity> {
        @Override
        public Task<ClosePatientEntity> get(ClosePatientIdentifier identifier) {
            return Task.fromResult(new ClosePatientEntity());
        }

        @Override
        public Task<Void> put(ClosePatientIdentifier identifier, ClosePatientEntity resource) {
            // Completes immediately with a null Void, so closing is not reported anywhere for this
            // capability.
            return Task.fromResult((Void) null);
        }
    }

    @IdentifierType(ClosePatientIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2018)
    public static class ClosePatientWorkspaceCommand extends ServiceBoundController<ClosePatientIdentifier, ClosePatientEntity> {
        @Override
        public Task<ClosePatientEntity> get(ClosePatientIdentifier identifier) {
            return Task.fromResult(emptyEntity);
        }

        @Override
        public Task<Void> put(ClosePatientIdentifier identifier, ClosePatientEntity resource) {
            ClosePatientWorkspaceRequest request = new ClosePatientWorkspaceRequest();
            EncounterIdentifier encounterId = identifier.EncounterIdentifier;
            request.PatientID = encounterId.PatientIdentifier.PatientID;
            request.PatientDAT = encounterId.EncounterDAT;

            // asVoidTask drops the ClosePatientWorkspaceResponse, so callers get no response data;
            // the resource argument is never read.
            return getRequestSender().send("Epic.Mobile.Clinical.ClosePatientWorkspace",
                    request,
                    ClosePatientWorkspaceResponse.class
            ).asVoidTask();
        }
    }

    @IdentifierType(ClosePatientIdentifier.class)
    @Offline
    public static class ClosePatientLocalCommand extends ServiceBoundController<ClosePatientIdentifier, ClosePatientEntity> {
        @Override
        public Task<ClosePatientEntity> get(ClosePatientIdentifier identifier) {
            return Task.fromResult(new ClosePatientEntity());
        }

        @Override
        public Task<Void> put(ClosePatientIdentifier identifier, ClosePatientEntity resource) {
            // Closing offline does nothing locally either: put finishes immediately with a null
            // result.
            return Task.fromResult((Void) null);
        }
    }

}
