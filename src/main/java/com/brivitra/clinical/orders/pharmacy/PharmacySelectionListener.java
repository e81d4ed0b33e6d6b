package com.brivitra.clinical.orders.pharmacy;

import com.brivitra.clinical.orders.model.Pharmacy;

/**
 * Represents a recipient for Pharmacy selections.
 */
public interface PharmacySelectionListener {
    /**
     * Respond to the selection of a pharmacy.
     *
     * @param pharmacy the pharmacy that was selected.
     */
    void onPharmacySelected (Pharmacy pharmacy);
}
