package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

/**
 * Implemented by the activity hosting DxSelectHostFragment, which casts to it.
 */
public interface DxAddListener {

    /**
     * Called with the resolved encounter diagnosis once a diagnosis has been selected.
     *
     * @param editedDiagnosis The resolved diagnosis object.
     */
    void onDiagnosisAdded(EncounterDiagnosis editedDiagnosis);

}
