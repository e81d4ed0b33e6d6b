/*
 * Lists the order-entry wizard sections, each bound to a fixed integer that getIntValue returns,
 * while getValue is taken from WizardFlow's default implementation.
 */
package com.brivitra.clinical.orders.dxwizard;

import app.wizard.WizardFlow;

public enum OrderSection implements WizardFlow {
    Dx(1),
    OrderDefaulting(2),
    Alternatives(3),
    BPA(4),
    PatientTakingDifferently(5),
    Composer(6),
    NoDisplay(7),
    OpenPanel(8),
    Vitals(9),
    SaveOptions(10),
    Refusal(11),
    Pharmacy(12),
    ProcedureDuplicate(13),
    Interactions(14),
    ProviderSelection(15),
    OrderValidation(16),
    Authentication(17),
    CallIn(18),
    DxCalculator(19),
    DxAssociation(20),
    EPCSForm(21),
    /**
     * The numbers are not contiguous: the main sections run 1 to 21, and the form entries jump to
     * 1200, 1300 and 1310.
     */
    IPDCForm(1200),
    OPDCForm(1300),
    OPDCFile(1310);

    private final int value;

    OrderSection(int value) {
        this.value = value;
    }

    @Override
    public int getIntValue() {
        return this.value;
    }

    @Override
    public Integer getValue() {
        return WizardFlow.DefaultImpls.getValue(this);
    }
}
