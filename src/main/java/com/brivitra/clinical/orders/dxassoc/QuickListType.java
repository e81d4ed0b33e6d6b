package com.brivitra.clinical.orders.dxassoc;

/**
 * Represents the different groups of diagnoses that can be presented on the {@link DxSearchFragment} view.
 */
public enum QuickListType
{
    /**
     * Declaration order sets section order, since DxSearchFragment sorts sections by this enum.
     */
    PreviousDxQuickList,
    ProblemListDxQuickList,
    CommonDxQuickList,
    PreferenceList,
    Database
}
