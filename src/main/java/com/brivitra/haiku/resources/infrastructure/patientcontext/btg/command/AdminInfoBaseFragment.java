/*
 * Holds three controllers that answer a GetPatientChecksIdentifier with a GetPatientChecksEntity,
 * and the framework picks one by its ResourceCapability. The two legacy controllers read the
 * patient, encounter, user and department values from the identifier and build a checks string
 * from the encounter value. They then call the shared fetchChecks, which sends a facade request
 * and maps the reply with a legacy mapper. The Ecf controller sends only the patient and encounter
 * values to a different service and maps the structured reply with PromptResponseMapper.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import app.offline.RequestSender;
import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.CheckPatientCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.GetPatientChecksIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

public class AdminInfoBaseFragment {


    /**
     * Passes false for cachedBtgSettings, so LegacyResponseMapper maps the reply and
     * NeedsCachedBTGSettings comes back false.
     */
    @IdentifierType(GetPatientChecksIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2015)
    public static class ChecksFetcher2015 extends ServiceBoundController<GetPatientChecksIdentifier, GetPatientChecksEntity> {

        @Override
        public Task<GetPatientChecksEntity> get(final GetPatientChecksIdentifier identifier) {
            EncounterIdentifier encounterId = identifier.EncounterIdentifier;
            String patientId = encounterId.PatientIdentifier.PatientID;
            String encounterDat = encounterId.EncounterDAT;
            String checks = CheckPatientCheck.getChecksString(encounterDat);
            String empId = identifier.UserID;
            String depId = identifier.DepartmentID;
            return fetchChecks(patientId, encounterDat, checks, empId, depId, getRequestSender(), false);
        }
    }

    /**
     * Same lookup as ChecksFetcher2015, but it passes true, so CachedLegacyResponseMapper maps the
     * reply. The whole body is repeated because the flag is a literal inside get.
     */
    @IdentifierType(GetPatientChecksIdentifier.class)
    @ResourceCapability(HaikuCapability.BASE_2012)
    public static class ChecksFetcher2012 extends ChecksFetcher2015 {

        @Override
        public Task<GetPatientChecksEntity> get(GetPatientChecksIdentifier identifier) {
            EncounterIdentifier encounterId = identifier.EncounterIdentifier;
            String patientId = encounterId.PatientIdentifier.PatientID;
            String encounterDat = encounterId.EncounterDAT;
            String checks = CheckPatientCheck.getChecksString(encounterDat);
            String empId = identifier.UserID;
            String depId = identifier.DepartmentID;
            return fetchChecks(patientId, encounterDat, checks, empId, depId, getRequestSender(), true);
        }
    }

    /**
     * Sends no checks string, user or department, and the reply carries structured data and
     * prompts instead of flat text.
     */
    @IdentifierType(GetPatientChecksIdentifier.class)
    @ResourceCapability(HaikuCapability.BTG_ECF)
    public static class ChecksFetcherEcf extends ServiceBoundController<GetPatientChecksIdentifier, GetPatientChecksEntity> {

        @Override
        public Task<GetPatientChecksEntity> get(GetPatientChecksIdentifier identifier) {
            EncounterIdentifier encounterId = identifier.EncounterIdentifier;
            String patientId = encounterId.PatientIdentifier.PatientID;
            String encounterDat = encounterId.EncounterDAT;
            return fetchEcfChecks(patientId, encounterDat, getRequestSender());
        }

        /**
         * The returned task is the send task continued with PromptResponseMapper.INSTANCE, so
         * callers receive a non-legacy entity.
         */
        public static Task<GetPatientChecksEntity> fetchEcfChecks(String patID, String patDAT, RequestSender sender) {
            GetPatientChecksRequest request = new GetPatientChecksRequest();
            request.PatientID = patID;
            request.EncounterDAT = patDAT;

            return sender.send("Epic.Mobile.Core.GetPatientChecks", request, GetPatientChecksResponse.class).continueWith(BTGResponseMapper.PromptResponseMapper.INSTANCE);
        }

    }

    /**
     * Shared by the legacy controllers and AppointmentStatusViewHolder. It copies the five values
     * into a facade request and continues the sendDefault task with a mapper chosen by
     * cachedBtgSettings: true selects CachedLegacyResponseMapper and false selects
     * LegacyResponseMapper.
     */
    static Task<GetPatientChecksEntity> fetchChecks(String patID, String patDAT, String checks, String empID, String depID, RequestSender sender, boolean cachedBtgSettings) {

        FacadeGetPatientChecksRequest request = new FacadeGetPatientChecksRequest();
        request.PatID = patID;
        request.PatDAT = patDAT;
        request.Checks = checks;
        request.EmpID = empID;
        request.DepID = depID;

        BTGResponseMapper.LegacyResponseMapper mapper = cachedBtgSettings
                ? BTGResponseMapper.CachedLegacyResponseMapper.INSTANCE
                : BTGResponseMapper.LegacyResponseMapper.INSTANCE;

        return sender.sendDefault(
                "urn:epicsystems-com:EpicOnHand.2010-03.Services.PatientManager.CheckPatient",
                request,
                FacadeGetPatientChecksResponse.class
        ).continueWith(mapper);
    }
}
