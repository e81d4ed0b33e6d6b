package com.brivitra.clinical.orders.pharmacy;

import android.content.Context;

import com.brivitra.clinical.orders.OrderResourceIds;
import com.brivitra.clinical.orders.model.PharmacyType;

import kotlin.NoWhenBranchMatchedException;

/**
 * An enum representing the section of a list to which a pharmacy belongs.
 */
public enum PharmacySection  {
    /**
     * A pharmacy that is present among the search results matching to a PharmacyType.
     */
    SearchResults,

    /**
     * A pharmacy that is presented as a mail-order pharmacy destination.
     */
    MailOrder;

    /**
     * A singleton class that holds the titles for the various PharmacySection instances.
     */
    public static final PharmacySectionTitles Companion = new PharmacySectionTitles();

    /**
     * Represents a resource title provider for PharmacySections.
     *
     * Accessed through {@link PharmacySection#Companion}.
     */
    public final static class PharmacySectionTitles {
        /**
         * Create a title string for the given PharmacySection.
         *
         * @param type the PharmacySection for which a title will be created.
         * @param pharmacyType the PharmacyType that represents the current search criteria.
         * @param ctx the current application context.
         * @return a string representing a title for the given section.
         */
        public String titleFor(PharmacySection type, PharmacyType pharmacyType, Context ctx) {
            // Only SearchResults reads pharmacyType, so it must be non-null for that case;
            // MailOrder ignores it. A null type throws NullPointerException at the switch. A
            // constant added without a case here throws NoWhenBranchMatchedException.
            switch (type) {
                case SearchResults:
                    return ctx.getString(OrderResourceIds.pharmacyResultsHeader, pharmacyType.getName());
                case MailOrder:
                    return ctx.getString(OrderResourceIds.mailOrderPharmaciesListHeader);
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        /**
         * Private, so Companion is the only instance.
         */
        private PharmacySectionTitles() {

        }
    }
}
