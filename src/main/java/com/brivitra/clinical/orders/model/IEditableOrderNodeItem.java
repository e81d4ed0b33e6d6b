package com.brivitra.clinical.orders.model;

import java.io.Serializable;

/**
 * Write side of IOrderNodeItem, for a node held by an editable session.
 */
public interface IEditableOrderNodeItem extends IOrderNodeItem {
    /**
     * Set the DAW status for this node.
     * @param daw The updated DAW status.
     */
    public void setDAW(boolean daw);
    public void markAlternativesChecked();
    /**
     * The intersection bound means callers must pass a summary that is also Serializable, not just
     * any IOrderNodeSummary.
     */
    public <S extends IOrderNodeSummary & Serializable> void setOrderSummary(S orderSummary);

    /**
     * Returns whether or not this node still needs to have alternative meds checked.
     */
    boolean needsAlternativesChecked();
    void setDAWDisplayItem(DAWDisplayItem dawItem);
    public void setErxErrorFixable(boolean isErxErrorFixable);
    public void setHasErxError(boolean hasErxError);
    public void setMainErxWarning(String mainErxWarning);
    public void setMedName(String medName);
    void setMedCoverageInformation(MedCoverageInformation contractCoverageInfo, MedCoverageInformation formularyCoverageInfo);

    void setDoseCalculation(String newDoseCalculation);
    /**
     * Sets both titles and the DAW display item in one call, alongside the separate
     * setDAWDisplayItem.
     */
    void setMedTitles(String newTitle, String secondaryTitle, DAWDisplayItem dawItem);

}
