package com.brivitra.model.clinical.diagnosis;

import java.util.Set;

/** Represents an item that can be associated with zero or more encounter diagnosis */
public interface AssociableDiagnosisItem {

    /** The requirement status for an {@link com.brivitra.model.clinical.diagnosis.AssociableDiagnosisItem} */
    enum RequirementStatus {
        /**
         * The three levels an item can report through getRequirementStatus.
         */
        NotRequired,
        Recommended,
        Required
    }

    /** Adds an associated encounter diagnosis to this item */
    void addDxAssociation(final EncounterDiagnosis diagnosis);

    /** Clears all associated encounter diagnosis from this item */
    void clearAssociations();

    /** The number of associations to this item */
    int getAssociationsCount();

    /**
     * Get the set of encounter diagnoses associated with this item.
     *
     * @param activeDiagnoses A set of active diagnoses.
     *
     * @return The set of encounter diagnoses associated with this item.
     */
    Set<EncounterDiagnosis> getDxAssociations(final Set<EncounterDiagnosis> activeDiagnoses);

    /**
     * getID and getName identify the item itself, apart from its associated diagnoses.
     */
    String getID();

    String getName();

    /** @return The RequirementStatus for this item */
    RequirementStatus getRequirementStatus();

    /** @return True if this item has at least one Diagnosis associated with it */
    boolean hasDxAssociations();

    /** @return True if the specified Diagnosis is associated with this item, else false. */
    boolean isDxAssociated(final EncounterDiagnosis diagnosis);

    /** Removes the given diagnosis from this item if it is associated. */
    void removeDxAssociation(final EncounterDiagnosis diagnosis);

}
