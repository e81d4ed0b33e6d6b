/*
 * Lists the outcomes a user can reach from an alert dialog, and converts each into the AlertAction
 * recorded for it.
 */
package com.brivitra.clinical.model.mar;

public enum AlertResult {
    None,
    ScanOverride,
    Override,
    Cancel,
    Move,
    Add,
    PartialPackage,
    Timeout,
    Yes,
    No,
    OK,
    NewAdmin,
    EditAdmin,
    Continue,
    OrderAndAdminister,
    GoBack,
    BackDocument,
    SelectPrevious,
    Prepare,
    WrongSpecimen,
    Positive,
    Negative,
    Neutral,
    BackKey,
    ReplaceDose,
    AddDose,
    Retry,
    CustomChoicePrimary,
    CustomChoiceSecondary,
    CustomChoiceTertiary,
    DiscardAndContinue;

    private AlertResult() {
    }

    /**
     * ScanOverride becomes BarcodeScan, Override stays Override, and Cancel, BackKey and GoBack
     * all become CancelAlert. Every other result, including OK and Timeout, becomes
     * AlertAction.None.
     */
    public AlertAction toAlertAction() {
        switch (this) {
            case ScanOverride:
                return AlertAction.BarcodeScan;
            case Override:
                return AlertAction.Override;
            case Cancel:
            case BackKey:
            case GoBack:
                return AlertAction.CancelAlert;
            default:
                return AlertAction.None;
        }
    }
}
