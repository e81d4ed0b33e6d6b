package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

/**
 * Interface for diagnosis entry and diagnosis-to-procedure association.
 */
public interface DxAssociationView {

    /**
     * These callbacks are registered with addListener and dropped with removeListener.
     * onDiagnosisMoved reports both the old and the new position.
     */
    interface Listener {
        void onDiagnosisAdded(int index);
        void onDiagnosisHidden(int index);
        void onDiagnosisShown(int index);
        void onDiagnosisSelected(int index);
        void onDiagnosisLoaded(int index);
        void onDiagnosisMoved(int oldIndex, int newIndex);
    }

    void associateDiagnosis(String diagnosisId, EncounterDiagnosis diagnosis);
    boolean isDiagnosisAssociated(EncounterDiagnosis dx);
    /**
     * The error code and message are passed as given.
     */
    void showError10(int errorCode, String errorMessage);
    AssociableDiagnosisItem findAssociableItem(String id);
    void clearAssociations();
    void addListener(Listener listener);
    boolean isLoading();
    void addDiagnosis(EncounterDiagnosis diagnosis);
    boolean hasVisibleDiagnoses();
    void dissociateDiagnosis(String diagnosisId, EncounterDiagnosis diagnosis);
    EncounterDxSource getState();
    void removeListener(Listener listener);
    void setDiagnosisId(String diagnosisIdNew, EncounterDiagnosis diagnosis);
    void reloadDiagnoses();
    boolean isEditable();
    boolean isPrimarySet();
    String getOrderSession();
    void setOrderSession(String orderSession);
}
