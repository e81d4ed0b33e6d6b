/*
 * Loads an OpenPatientEntity for an OpenPatientIdentifier, then writes the identifier's case ID
 * onto the loaded encounter. Subclasses supply the load through fetchEntity. Because get is final,
 * every result passes through the CaseIdAssigner continuation before callers see it.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient;

import app.offline.controller.ServiceBoundController;
import com.brivitra.haiku.resources.common.entity.Encounter;
import com.brivitra.switchboard.concurrent.Task;
import com.brivitra.switchboard.support.Function;

public abstract class OpenPatientFetcher extends ServiceBoundController<OpenPatientIdentifier, OpenPatientEntity> {

    @Override
    public final Task<OpenPatientEntity> get(final OpenPatientIdentifier id) {
        // The assigner captures id.caseID when get is called. A null caseID is written as null and
        // replaces any case ID the fetch had set.
        return this.fetchEntity(id).continueWith(new CaseIdAssigner(id.caseID));
    }

    protected abstract Task<OpenPatientEntity> fetchEntity(final OpenPatientIdentifier id);

    // Copies the requested case ID onto the loaded encounter, if there is one.
    private final class CaseIdAssigner implements Function {
        /**
         * Fixed per request; each get call creates its own assigner.
         */
        private final String caseId;
        
        CaseIdAssigner(final String caseId) {
            this.caseId = caseId;
        }
        
        /**
         * Walks the entity, then the encounter details, then the encounter, and stops without
         * error at the first null. It returns the same instance it received, changed in place.
         */
        public OpenPatientEntity assignCaseId(final OpenPatientEntity openPatientEntity) {
            if (openPatientEntity != null) {
                EncounterDetailsEntity encounterDetails = openPatientEntity.EncounterDetailsEntity;
                if (encounterDetails != null) {
                    Encounter encounter = encounterDetails.Encounter;
                    if (encounter != null) {
                        encounter.CaseID = this.caseId;
                    }
                }
            }
            
            return openPatientEntity;
        }
        
        @Override
        public Object apply(Object openPatientEntity) {
            // The argument is cast without a check, so any value other than an OpenPatientEntity
            // or null throws ClassCastException.
            return assignCaseId((OpenPatientEntity)openPatientEntity);
        }
    }
}
