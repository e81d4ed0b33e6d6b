package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.haiku.android.clinicalreview.PatientContext;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.List;

/**
 * The interface for an activity that hosts the encounter DX selection workflow.
 */
public interface DxSelectHost
    extends PatientContext {

    /**
     * Returns the encounter id used when resolving the selected Dx.
     *
     * @return the encounter id used in DX search and edit
     */
    String getEncounterId();

    /**
     * Returns a {@link List} of the currently selected encounter diagnoses.
     *
     * @return a {@link List} of diagnosis
     */
    List<EncounterDiagnosis> getSelectedDiagnoses();
}
