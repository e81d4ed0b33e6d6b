/*
 * Builds the online open-patient fetch by sending two requests and merging their results into one
 * OpenPatientEntity. fetchPatient and fetchEncounterDetails each send one request and map its
 * response to an entity. BaseOpenPatient pairs each task with a synthesizer that writes into a
 * fresh OpenPatientEntity shared by both. FutureEncounterChecksOpenPatient chains a step that
 * copies the patient's different-time-zone flag onto the encounter, and
 * AutomaticSelectionOpenPatient changes only which encounter-details mapper is chosen. The three
 * fetchers form an inheritance chain, each registered under its own capability.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command;

import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.PromptSelection;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.EncounterDetailsEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientFetcher;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.PatientEntity;
import com.brivitra.switchboard.concurrent.ParallelTask;
import com.brivitra.switchboard.concurrent.Synthesizer;
import com.brivitra.switchboard.concurrent.SyntheticTask;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;
import com.brivitra.switchboard.support.Function;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;

import java.util.ArrayList;
import java.util.List;

public class OpenPatientTasks {

    /**
     * Each synthesizer writes a single field of the combined entity, so the two results fill
     * separate fields and neither overwrites the other.
     */
    private static final Synthesizer<OpenPatientEntity, PatientEntity> patientSynthesizer = new Synthesizer<OpenPatientEntity, PatientEntity>() {
        @Override
        public void synthesize(OpenPatientEntity openPatientEntity, PatientEntity patientEntity) {
            openPatientEntity.PatientEntity = patientEntity;
        }
    };
    
    /**
     * Counterpart of patientSynthesizer for the encounter-details half.
     */
    private static final Synthesizer<OpenPatientEntity, EncounterDetailsEntity> encounterDetailsSynthesizer = new Synthesizer<OpenPatientEntity, EncounterDetailsEntity>() {
        @Override
        public void synthesize(OpenPatientEntity openPatientEntity, EncounterDetailsEntity encounterDetailsEntity) {
            openPatientEntity.EncounterDetailsEntity = encounterDetailsEntity;
        }
    };

    /**
     * Builds and sends the encounter-details request; the returned task yields the mapped
     * EncounterDetailsEntity rather than the raw response.
     */
    private static Task<EncounterDetailsEntity> fetchEncounterDetails(RequestSender requestSender,
                                                                           String patientId,
                                                                           String encounterDat,
                                                                           String caseId,
                                                                           PromptSelection[] promptSelections,
                                                                           boolean acquireLock,
                                                                           boolean enableFutureEncounterChecks) {

        GetEncounterDetailsRequest request = new GetEncounterDetailsRequest();
        request.PatientID = patientId;
        request.PatientDAT = encounterDat;
        request.CaseID = caseId;
        // Only the first prompt selection is sent; with an empty array PromptType and PromptResult
        // keep the request's default values.
        if (promptSelections.length > 0) {
            request.PromptType = promptSelections[0].Type;
            request.PromptResult = promptSelections[0].Result;
        }
        // The request carries the negation of acquireLock, so acquireLock true sends DoNotLock
        // false.
        request.DoNotLock = !acquireLock;

        // A true flag picks WITHOUT_CLIENT_FUTURE_CHECKS and false picks
        // WITH_CLIENT_FUTURE_CHECKS; BaseOpenPatient passes true, AutomaticSelectionOpenPatient
        // false.
        EncounterDetailsMapper encounterDetailsMapper =
                enableFutureEncounterChecks
                        ? EncounterDetailsMapper.WITHOUT_CLIENT_FUTURE_CHECKS
                        : EncounterDetailsMapper.WITH_CLIENT_FUTURE_CHECKS;

        // The response is read as GetEncounterDetailsResponse and passed through the chosen mapper
        // as a continuation, so mapping runs only after the call completes.
        return requestSender
                .sendWithParameters("Epic.Mobile.Clinical.GetEncounterDetails",
                                    request,
                                    GetEncounterDetailsResponse.class,
                                    "urn:epicsystems-com:EpicOnHand.2013-07.Services.ClinicalReview",
                                    "GetEncounterDetails",
                                    "7.9",
                                    "")
                .continueWith(encounterDetailsMapper);
    }

    /**
     * Requests a single patient in the given department and maps the response to a PatientEntity
     * with PatientMapper.INSTANCE.
     */
    private static Task<PatientEntity> fetchPatient(RequestSender requestSender,
                                                         String patientId,
                                                         String departmentId) {

        GetPatientRequest request = new GetPatientRequest();
        request.PatIDs = patientId;
        request.ExtDeptID = departmentId;
        request.ListIDs = "";
        request.showTaken = 0;

        return requestSender
                .sendDefault("urn:epicsystems-com:EpicOnHand.2008-05.Services.PatientManager.GetListPatients",
                        request,
                        GetPatientResponse.class)
                .continueWith(PatientMapper.INSTANCE);
    }
	
	
	/**
     * Fetches the patient and the encounter details in parallel and combines
     * them into one OpenPatientEntity.
     */
    @IdentifierType(OpenPatientIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2018)
    public static class BaseOpenPatient extends OpenPatientFetcher {
        @Override
        protected Task<OpenPatientEntity> fetchEntity(OpenPatientIdentifier id) {
            // Each entry pairs a request task with the synthesizer that stores its result in the
            // combined entity.
            List<SyntheticTask<OpenPatientEntity, ?>> tasks = new ArrayList<>();

            Task<PatientEntity> getListPatients = fetchPatient(getRequestSender(),
                    id.EncounterIdentifier.PatientIdentifier.PatientID,
                    id.DepartmentID);
            tasks.add(new SyntheticTask<>(getListPatients, OpenPatientTasks.patientSynthesizer));

            // isAutoSelectEnabled is consulted here, so subclasses change only the
            // encounter-details mapper and not the request itself.
            Task<EncounterDetailsEntity> getEncounterDetails = fetchEncounterDetails(getRequestSender(),
                    id.EncounterIdentifier.PatientIdentifier.PatientID,
                    id.EncounterIdentifier.EncounterDAT,
                    id.caseID,
                    id.PromptSelections,
                    id.AcquireLock,
                    isAutoSelectEnabled());
            tasks.add(new SyntheticTask<>(getEncounterDetails, OpenPatientTasks.encounterDetailsSynthesizer));

            // The empty OpenPatientEntity given here is the target both synthesizers write into.
            return ParallelTask.forGet(tasks, new OpenPatientEntity());
        }

        /**
         * Chooses the mapper applied to the encounter details response;
         * overridden by subclasses.
         */
        protected boolean isAutoSelectEnabled() {
            return true;
        }
    }

    /**
     * Adds the patient's different time zone flag to the encounter.
     */
    @IdentifierType(OpenPatientIdentifier.class)
    @ResourceCapability(HaikuCapability.FUTURE_ENCOUNTER_CHECKS)
    public static class FutureEncounterChecksOpenPatient extends BaseOpenPatient {
        /**
         * Runs the base fetch first and then adjusts the combined entity, so PatientEntity and
         * EncounterDetailsEntity.Encounter must both be set by then.
         */
        @Override
        protected Task<OpenPatientEntity> fetchEntity(OpenPatientIdentifier id) {
            // The OR can only turn the encounter flag on: an encounter flag of false with a
            // patient flag of true gives true, while an encounter flag of true stays true whatever
            // the patient flag is.
            return super.fetchEntity(id).continueWith(new Function<OpenPatientEntity, OpenPatientEntity>() {
                @Override
                public OpenPatientEntity apply(OpenPatientEntity entity) {

                    // if the patient is in a different time zone, mark the
                    // encounter as such as well
                    entity.EncounterDetailsEntity.Encounter.IsDifferentTimeZone |=
                            entity.PatientEntity.IsDifferentTimeZone;

                    return entity;
                }
            });
        }
    }

    /**
     * Inherits the time-zone step and reports auto-select as disabled, which sends encounter
     * details through WITH_CLIENT_FUTURE_CHECKS.
     */
    @IdentifierType(OpenPatientIdentifier.class)
    @ResourceCapability(HaikuCapability.AUTOMATIC_ENCOUNTER_SELECTION)
    public static class AutomaticSelectionOpenPatient extends FutureEncounterChecksOpenPatient {
        @Override
        protected boolean isAutoSelectEnabled() {
            return false;
        }
    }

}
