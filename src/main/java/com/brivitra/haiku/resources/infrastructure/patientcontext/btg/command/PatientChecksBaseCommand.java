/*
 * Serves patient-check lookups under the BASE_2015 capability. It takes the patient ID and
 * encounter DAT from the identifier's encounter and builds a query string from the DAT through
 * CheckPatientCheck. It then passes those, with the identifier's employee and department IDs, to
 * AdminInfoBaseFragment.fetchChecks and returns that task unchanged.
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
@ResourceCapability(HaikuCapability.BASE_2015)
public class PatientChecksBaseCommand extends ServiceBoundController<PatientValidationIdentifier, GetPatientChecksEntity> {

    @Override
    public Task<GetPatientChecksEntity> get(PatientValidationIdentifier identifier) {

        EncounterIdentifier eid = identifier.encounterIdentifier;
        String mrn = eid.PatientIdentifier.PatientID;
        String ctx = eid.EncounterDAT;
        String serverQueryChecks = CheckPatientCheck.getChecksString(ctx);

        // empID and deptID are null when the identifier was built from an encounter alone, and
        // they are forwarded as they are, together with this controller's request sender.
        return AdminInfoBaseFragment.fetchChecks(mrn, ctx, serverQueryChecks, identifier.empID, identifier.deptID, getRequestSender(), false);
    }
}
