package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

import java.util.List;

/**
 * A source for encounter diagnoses
 */
public interface EncounterDxSource {

    /**
     * Returns how many encounter diagnoses this source currently holds.
     */
    int getDiagnosisCount();

    /**
     * Gets a {@link List} of current diagnoses
     *
     * @return The existing {@link EncounterDiagnosis} entries
     */
    List<EncounterDiagnosis> getEncounterDiagnoses();
}
