/*
 * Read-only view of one node in an order session: its title, med name, definition and source order
 * IDs, DAW flag and display item, formulary status, coverage and copay text, e-prescribing error
 * state, diagnosis-association needs, dose calculation and call-in needs. verifyCallInStatus is
 * its only void method, taking a boolean.
 */
package com.brivitra.clinical.orders.model;

public interface IOrderNodeItem {
    public String getTitle();
    public String getFormularyStatusText();

    public String getDefinitionID();

    boolean getDAW();

    DAWDisplayItem getDAWDisplayItem();

    public String getSourceOrderID();

    public boolean needsCallIn();

    public void verifyCallInStatus(boolean verified);

    public IOrderNodeSummary.DxRequirementStatus getDxAssociationRequirement();

    public IOrderNodeSummary getOrderSummary();

    public FormularyStatus getFormularyStatus();

    public boolean needsDxAssocInSigningWorkflow();

    public boolean hasErxError();
    public String getMainErxWarning();
    public boolean isErxErrorFixable();

    public String getMedName();

    public boolean isHaikuCallInOnly();

    public String getDoseCalculation();
    public boolean hasAssociatedDiagnoses();

    public String getFormularyCoverageDescription();
    public String getFormularyCopay(boolean shouldAbbreviate);

}
