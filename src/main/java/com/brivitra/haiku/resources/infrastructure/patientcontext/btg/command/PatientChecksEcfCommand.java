/*
 * Serves patient-check lookups under the BTG_ECF capability by handing the encounter's patient ID
 * and DAT, with this controller's request sender, to
 * AdminInfoBaseFragment.ChecksFetcherEcf.fetchEcfChecks and returning its task unchanged.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.btg.command;

import app.offline.annotations.ResourceCapability;
import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.communication.model.HaikuCapability;
import com.brivitra.haiku.resources.infrastructure.patientcontext.EncounterIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.encounter.PatientValidationIdentifier;
import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.command.GetPatientChecksEntity;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.resources.annotation.IdentifierType;

@IdentifierType(PatientValidationIdentifier.class)
@ResourceCapability(HaikuCapability.BTG_ECF)
public class PatientChecksEcfCommand extends ServiceBoundController<PatientValidationIdentifier, GetPatientChecksEntity> {

    @Override
    public Task<GetPatientChecksEntity> get(PatientValidationIdentifier identifier) {

        EncounterIdentifier eid = identifier.encounterIdentifier;

        // Unlike the BASE_2015 command, no query string, employee ID or department ID is passed,
        // so those identifier fields play no part here.
        return AdminInfoBaseFragment.ChecksFetcherEcf.fetchEcfChecks(eid.PatientIdentifier.PatientID, eid.EncounterDAT, getRequestSender());
    }
}
