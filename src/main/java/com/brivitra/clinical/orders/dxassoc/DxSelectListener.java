package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.model.clinical.diagnosis.AbstractDiagnosis;

/**
 * A notification interface for when a Diagnosis is selected.
 */
public interface DxSelectListener {

    /**
     * When a diagnosis is selected, call this to process the diagnosis
     *
     * @param dx The {@link AbstractDiagnosis} object which has been selected
     */
    void onDiagnosisSelected(AbstractDiagnosis dx);
}
