/*
 * Lists the diagnosis wizard's steps, each holding the step string passed to its constructor and
 * returned by getStep. Every constant except DxCalculatorStep uses the empty executeStep, so
 * running any other step does nothing to the fragment. getValue is taken from WizardStep's default
 * implementation.
 */
package com.brivitra.clinical.orders.dxwizard;

import app.wizard.WizardStep;

/**
 * Enum for describing the steps of the DxWizard
 */
public enum DxWizardStep implements WizardStep<FileDxFragment> {
    DxUniqueIDsStep("DxUniqueIdsStep"),
    /**
     * This is the only step that acts when executed: it asks the fragment to show the diagnosis
     * calculator.
     */
    DxCalculatorStep("DxCalculatorStep") {
        @Override
        public void executeStep(FileDxFragment wizard) {
            wizard.showDxCalculator();
        }
    },
    DxBPAStep("DxBPAStep"),
    DxInteractionsStep("DxInteractionsStep"),
    ProblemsBPAStep("ProblemsBPAStep"),
    CopyProblemsToEncDxStep("CopyProblemsToEncDxStep"),
    SaveDxAndProblemsStep("SaveDxAndProblemsStep");

    private final String step;
    DxWizardStep(String step) {
        this.step = step;
    }

    @Override
    public String getStep() {
        return step;
    }

    @Override
    public String getValue() {
        return WizardStep.DefaultImpls.getValue(this);
    }

    @Override
    public void executeStep(FileDxFragment wizard) {

    }
}
