/*
 * Defines the two sections of the pharmacy selection list, each holding string resource IDs for
 * its header and its empty-section text, which are resolved with a Context on request.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.content.Context;

import androidx.annotation.StringRes;

import com.brivitra.clinical.orders.OrderResourceIds;

enum PharmacySection2 {
    /**
     * As TreeMap keys these sort by declaration order, so Selected comes before Suggested.
     */
    Selected(OrderResourceIds.selectedPharmacyHeader, OrderResourceIds.noSelectedPharmacy),
    Suggested(OrderResourceIds.suggestedPharmaciesHeader, OrderResourceIds.noSuggestedPharmacies);

    private final @StringRes int _headerText;
    private final @StringRes int _emptySectionText;

    PharmacySection2(int headerTextResId, int emptySectionTextResId)
    {
        _headerText = headerTextResId;
        _emptySectionText = emptySectionTextResId;
    }

    public String getEmptySectionText(Context context)
    {
        return context.getString(_emptySectionText);
    }

    public String getHeaderText(Context context)
    {
        return context.getString(_headerText);
    }
}
