package com.brivitra.clinical.model.mar;

/**
 * The outcome of checking an entered amount against an ordered dosing parameter.
 */
public enum DosingParameterValidationResults {
    NoError,
    NotOrdered,
    LoadingDoseNotExpected,
    Calculation,
    CalculationNoDose,
    Overdose,
    Underdose,
    LockoutOverdose,
    LockoutUnderdose
}
