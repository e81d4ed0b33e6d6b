/*
 * Answers a PatientValidationIdentifier under the BASE_2012 capability by reusing
 * AdminInfoBaseFragment.fetchChecks. It reads the same values as the legacy fetchers, here from
 * this identifier's lowercase fields, and it passes true. CachedLegacyResponseMapper therefore
 * maps the reply and flags it as needing cached BTG settings.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.btg.CheckPatientCheck;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.PatientValidationIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(PatientValidationIdentifier.class)
@ResourceCapability(HaikuCapability.BASE_2012)
public class AppointmentStatusViewHolder extends ServiceBoundController<PatientValidationIdentifier, GetPatientChecksEntity> {

    @Override
    public Task<GetPatientChecksEntity> get(final PatientValidationIdentifier identifier) {
        EncounterIdentifier encounterId = identifier.encounterIdentifier;
        String patientId = encounterId.PatientIdentifier.PatientID;
        String encounterDat = encounterId.EncounterDAT;
        // As in the other legacy fetchers, the checks string depends only on the encounter value.
        String checks = CheckPatientCheck.getChecksString(encounterDat);
        String empId = identifier.empID;
        String depId = identifier.deptID;
        return AdminInfoBaseFragment.fetchChecks(patientId, encounterDat, checks, empId, depId, getRequestSender(), true);
    }
}
