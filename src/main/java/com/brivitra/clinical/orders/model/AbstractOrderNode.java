/*
 * Shares diagnosis-association logic among order nodes, all of it read from the node's order
 * summary. A node needs a diagnosis association during signing when its summary's requirement
 * status is anything other than No and the summary names no associated diagnoses.
 */
package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * Base class for order nodes. Provides default implementations
 * for IOrderNodeItem.
 */
public abstract class AbstractOrderNode implements IOrderNodeItem, Serializable {
    /* -----------------------------------------------
       Diag Helpers
       ----------------------------------------------- */

    @Override
    public IOrderNodeSummary.DxRequirementStatus getDxAssociationRequirement() {
        if (getOrderSummary() == null) {
            // Fails fast rather than guessing when the summary has not been loaded yet.
            throw new IllegalStateException("Must load order summary to determine Dx Association required status");
        }

        return getOrderSummary().getDxRequirementStatus();
    }

    @Override
    public boolean hasAssociatedDiagnoses() {
        return hasAssociatedDiagnoses(this);
    }

    @Override
    public boolean needsDxAssocInSigningWorkflow() {
        return getDxAssociationRequirement() != IOrderNodeSummary.DxRequirementStatus.No
                && !hasAssociatedDiagnoses();
    }

    public static boolean hasAssociatedDiagnoses(IOrderNodeItem item) {
        // A null name list and an empty one both count as having no associated diagnoses.
        return item.getOrderSummary().getAssociatedDxNames() != null && !item.getOrderSummary().getAssociatedDxNames().isEmpty();
    }
}
