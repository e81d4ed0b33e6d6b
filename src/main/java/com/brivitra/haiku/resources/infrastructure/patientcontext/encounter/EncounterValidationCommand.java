/*
 * Validates an encounter with the server, then loads its ECF patient checks and attaches the
 * validation result to the returned checks entity. The IsPatientEncounterValid reply becomes a
 * ValidationResultsEntity, which is stored in EncounterValidationCache under the original
 * encounter identifier. The next stage reads it back from that cache, so the store must happen
 * first. When the server supplies a replacement patient ID or DAT, the checks are fetched for that
 * replacement.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.encounter;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command.AdminInfoBaseFragment;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.concurrent.TaskFactory;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

@IdentifierType(PatientValidationIdentifier.class)
@ResourceCapability(HaikuCapability.UPLOAD_SYNC_ENCOUNTER_VALIDATION)
public class EncounterValidationCommand extends ServiceBoundController<PatientValidationIdentifier, GetPatientChecksEntity> {

    @Override
    public Task<GetPatientChecksEntity> get(final PatientValidationIdentifier identifier) {
        // Resolved once and captured by both continuations, which use it to hand results from one
        // stage to the next.
        final EncounterValidationCache cache = getControllerContext().getDependencyResolver().getObject(EncounterValidationCache.class);

        EncounterValidationRequest request = new EncounterValidationRequest();

        EncounterIdentifier eid = identifier.encounterIdentifier;
        request.PatientID = eid.PatientIdentifier.PatientID;
        request.PatientDAT = eid.EncounterDAT;

        return getRequestSender().send("Epic.Mobile.Core.IsPatientEncounterValid",
                request,
                EncounterValidationResponse.class
        ).continueWith(new Function<EncounterValidationResponse, PatientValidationIdentifier>() {
            @Override
            public PatientValidationIdentifier apply(EncounterValidationResponse response) {
                 ValidationResultsEntity entity = new ValidationResultsEntity();

                 // A non-empty value in either field creates a replacement, even if the other is
                 // empty. For example, NewPatientID "" with NewPatientDAT "D1" gives a replacement
                 // with an empty patient ID. Both empty leaves safeEncounterIdentifier null.
                 if (!response.NewPatientID.equals("") || !response.NewPatientDAT.equals("")) {
                     entity.safeEncounterIdentifier = new EncounterIdentifier(response.NewPatientID, response.NewPatientDAT);
                 }

                 entity.errorCode = response.ErrorCode;

                 cache.store(identifier.encounterIdentifier, entity);

                 // Passes the same identifier on so the next stage can look up its results by the
                 // original encounter.
                 return identifier;
            }
        }).continueWith(new TaskFactory<PatientValidationIdentifier, GetPatientChecksEntity>() {
            @Override
            public Task<GetPatientChecksEntity> apply(PatientValidationIdentifier identifier) {
                EncounterIdentifier originalEid = identifier.encounterIdentifier;
                EncounterIdentifier safeEncounterIdentifier = cache.getSafeIdentifier(originalEid);
                final ValidationResultsEntity entity = cache.findResults(originalEid);

                // For 200 the task completes inside start() with a new checks entity that holds
                // only the results; any other code, 0 included, goes on to the ECF fetch.
                if (entity.errorCode == 200) {
                    // Error code 200: skip the ECF checks and return only the validation results.
                    return new Task<GetPatientChecksEntity>() {
                        @Override
                        public void start() {
                            GetPatientChecksEntity checksEntity = new GetPatientChecksEntity();
                            checksEntity.encounterValidationResults = entity;
                            complete(checksEntity);
                        }
                    };
                } else {
                    // The qualified this reaches the controller from inside anonymous classes; the
                    // fetch uses the replacement identifier when one exists.
                    return AdminInfoBaseFragment.ChecksFetcherEcf.fetchEcfChecks(
                            safeEncounterIdentifier.PatientIdentifier.PatientID, safeEncounterIdentifier.EncounterDAT, EncounterValidationCommand.this.getRequestSender()
                    ).continueWith(new Function<GetPatientChecksEntity, GetPatientChecksEntity>() {
                        @Override
                        public GetPatientChecksEntity apply(GetPatientChecksEntity getPatientChecksEntity) {
                            // Sets the results on the fetched entity itself and returns that same
                            // instance.
                            getPatientChecksEntity.encounterValidationResults = entity;
                            return getPatientChecksEntity;
                        }
                    });
                }
            }
        });
    }
}
