/*
 * Lists the buttons an alert can offer, from plain confirm and cancel choices to specific admin
 * actions and three custom choice slots. The constants carry no values of their own, only their
 * names and declared order.
 */
package com.brivitra.clinical.model.mar;

public enum AlertButtonType {
    OK,
    Cancel,
    Accept,
    Move,
    Add,
    PartialPackage,
    Yes,
    No,
    NewAdmin,
    EditAdmin,
    Continue,
    OrderAndAdminister,
    GoBack,
    ContinueAnyway,
    UsePumpData,
    ResendData,
    Refresh,
    BackDocument,
    Prepare,
    DiscardAndContinue,
    SelectPrevious,
    BreakAssociation,
    Keep,
    Disassociate,
    ReplaceDose,
    AddDose,
    Retry,
    None,
    Positive,
    Negative,
    Neutral,
    CustomChoicePrimary,
    CustomChoiceSecondary,
    CustomChoiceTertiary;
}
