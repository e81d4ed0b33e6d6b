package com.brivitra.clinical.model.mar;

import android.text.TextUtils;

/**
 * A wrapper class that wraps the message text, entered / ordered values, and display
 * errors to display to the user in a dosing parameter alert.
 */
public class DosingParameterErrorDetails
{
    private String _title;
    public String getTitle() { return _title; }
    public void setTitle(String title) { _title = title; }
    
    private String _enteredValueWithLabel;
    public String getEnteredValueWithLabel() { return _enteredValueWithLabel; }
    public void setEnteredValueWithLabel(String enteredValueWithLabel) { _enteredValueWithLabel = enteredValueWithLabel; }
    
    private String _orderedValueWithLabel;
    public String getOrderedValueWithLabel() { return _orderedValueWithLabel; }
    public void setOrderedValueWithLabel(String orderedValueWithLabel) { _orderedValueWithLabel = orderedValueWithLabel; }
    
    private DosingParameterValidationResults _validationResult;
    public DosingParameterValidationResults getValidationResult() { return _validationResult; }
    public void setValidationResult(DosingParameterValidationResults validationResult) { _validationResult = validationResult; }

    /**Constructor: takes all fields */
    public DosingParameterErrorDetails (String title,
                                        String enteredValueWithLabel,
                                        String orderedValueWithLabel,
                                        DosingParameterValidationResults validationResult)
    {
        // Stores the four values as given. Any of them may be null.
        _title = title;
        _enteredValueWithLabel = enteredValueWithLabel;
        _orderedValueWithLabel = orderedValueWithLabel;
        _validationResult = validationResult;
    }

    /**
     * Get text to display based on the current state of things
     * @param admin the admin to use for back calculation
     * @param type the dosing parameter to calculate display for
     * @param dosingParameter the dosing parameter
     * @param omitExpansion if true, omits expansion from the result
     * @return String with what needs to be displayed
     */
    public static String getDosingParameterCalculationDisplay(
        Admin admin, DosingParameterType type,
        DosingParameter dosingParameter, boolean omitExpansion) {

        // Both lookups run before any null check, so a null admin throws here.
        BackCalculation backCalculation = admin.getBackCalculation(type);
        DosingParameter adminDosingParameter = admin.getDosingParameter(type);
        // If either the admin's parameter or its back calculation is missing, the result is always
        // "". The amount tested next comes from the admin's copy. The empty-amount branch reads
        // the dosingParameter argument instead, which must then be non-null.
        if (adminDosingParameter != null && backCalculation != null) {

            /** return the calculated value if there is an amount */
            if (!TextUtils.isEmpty(adminDosingParameter.getAmount())) {

                // Success and failure are exclusive, so at most one of these flags is true. Either
                // one with empty text leads to "".
                boolean showExpanded = backCalculation.getIsSuccessful()
                        && !TextUtils.isEmpty(backCalculation.getExpandedCalculation());
                boolean showError = !backCalculation.getIsSuccessful()
                        && !TextUtils.isEmpty(backCalculation.getErrorMessage());

                // omitExpansion suppresses only the expanded calculation. An error message is
                // still returned.
                if (showError) {
                    return backCalculation.getErrorMessage();
                } else if (showExpanded && !omitExpansion) {
                    return backCalculation.getExpandedCalculation();
                }

                return "";
            }
            else {
                /** Without an amount, show the simplification string if there is no simplified amount */
                if (TextUtils.isEmpty(dosingParameter.getSimplifiedAmount())) {

                    if (!TextUtils.isEmpty(dosingParameter.getSimplificationString())) {

                        /* A loading dose entered in the past gets no simplification string */
                        if (!admin.getMedication().getIsLoadingDoseEnteredInThePast()
                                || type != DosingParameterType.LoadingDose) {
                            // Reached for every type except a LoadingDose whose medication had its
                            // loading dose entered in the past. That check needs
                            // admin.getMedication() to be non-null.
                            return dosingParameter.getSimplificationString();
                        }
                    }
                }
            }
        }
        return "";
    }
}
