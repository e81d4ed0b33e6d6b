/*
 * Contract for a view that enters diagnoses and associates them with items, reading them from an
 * EncounterDxSource and telling listeners about changes.
 */
package com.brivitra.clinical.orders.dxassoc;

import com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem;
import com.brivitra.model.clinical.diagnosis.EncounterDiagnosis;

/**
 * Interface for diagnosis entry and diagnosis-to-procedure association.
 */
public interface DxAssociationView {

    /**
     * Events carry positions rather than diagnosis objects, and a move reports both the old and
     * the new position.
     */
    interface Listener {
        void onDiagnosisAdded(int index);
        void onDiagnosisHidden(int index);
        void onDiagnosisShown(int index);
        void onDiagnosisSelected(int index);
        void onDiagnosisUpdated(int index);
        void onDiagnosisMoved(int oldIndex, int newIndex);
    }

    void associateDiagnosis(String diagnosisId, EncounterDiagnosis diagnosis);
    boolean isDiagnosisAssociated(EncounterDiagnosis dx);
    /**
     * Makes the diagnosis at the index primary, and associates it with the order node if one is given.
     */
    void setPrimaryDiagnosis(int dxIndex, String orderNode);
    AssociableDiagnosisItem findAssociableItem(String id);
    void clearAssociations();
    void addListener(Listener listener);
    boolean canAddDiagnoses();
    void removeDiagnosis(EncounterDiagnosis diagnosis);
    boolean hasVisibleDiagnoses();
    void dissociateDiagnosis(String diagnosisId, EncounterDiagnosis diagnosis);
    /**
     * The diagnosis source behind the view; DxAssociationState is one implementation of
     * EncounterDxSource.
     */
    EncounterDxSource getState();
    void removeListener(Listener listener);
    void onDiagnosisRemoveRequested(String orderNode, EncounterDiagnosis diagnosis);
    void refreshDiagnoses();
    boolean isEditable();
    boolean isPrimarySet();
    String getOrderSession();
    void setOrderSession(String orderSession);
}
