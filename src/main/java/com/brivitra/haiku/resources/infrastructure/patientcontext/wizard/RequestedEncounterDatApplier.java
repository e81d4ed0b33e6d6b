/*
 * Writes a requested encounter DAT value, fixed at construction, onto an OpenPatientEntity that
 * has already been mapped. Both methods change the given entity in place and return that same
 * instance. The entity's EncounterDetailsEntity and its Encounter must be non-null.
 */
package com.brivitra.haiku.resources.infrastructure.patientcontext.wizard;

import com.brivitra.haiku.resources.infrastructure.patientcontext.openpatient.OpenPatientEntity;
import com.brivitra.switchboard.support.Function;

public class RequestedEncounterDatApplier implements Function {

    private final String requestedEncounterDat;

    public RequestedEncounterDatApplier(String requestedEncounterDat) {
        this.requestedEncounterDat = requestedEncounterDat;
    }

    public OpenPatientEntity applyRequestedEncounterDat(final OpenPatientEntity openPatientEntity) {
        openPatientEntity.EncounterDetailsEntity.Encounter.RequestedEncounterDAT = requestedEncounterDat;
        return openPatientEntity;
    }

    @Override
    public Object apply(Object input) {
        // Because Function is raw, the input is cast here; any object other than an
        // OpenPatientEntity throws ClassCastException.
        OpenPatientEntity openPatientEntity = (OpenPatientEntity) input;
        applyRequestedEncounterDat(openPatientEntity);
        return openPatientEntity;
    }
}
