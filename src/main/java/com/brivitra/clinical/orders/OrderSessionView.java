package com.brivitra.clinical.orders;

import com.brivitra.clinical.orders.model.Pharmacy;

/**
 * Defines the host of an order session.
 */
public interface OrderSessionView extends OrderNodeHost
{
    /**
     * @return True if there are pending changes in the order session; otherwise, false.
     */
    boolean hasPendingChanges();

    void onPharmacyChangeRequested();

    void refreshOrders();

    boolean isSigningRequired();

    /**
     * Sets the selected pharmacy.
     *
     * @param selected The selected pharmacy.
     */
    void selectPharmacy(Pharmacy selected);

    /**
     * Clears Call-in selection
     */
    @Deprecated
    void clearCallInSelection();
}
