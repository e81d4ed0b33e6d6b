package com.brivitra.clinical.orders.dxassoc;

/**
 * Represents the current state of Diagnoses search. Describes the information the user
 * has available to them at the end of the diagnoses result list.
 */
public enum ResultsFooterState
{
    /**
     * Saved with instance state, so renaming a constant breaks restoring it.
     */
    LoadMore,
    NoneFound,
    AllResultsLoaded,
    SearchForMoreResults,
    SearchHint
}
