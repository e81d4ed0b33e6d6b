package com.brivitra.clinical.orders.pharmacy;

import com.brivitra.clinical.orders.command.SavePharmacies;
import com.brivitra.clinical.orders.model.Pharmacy;
import com.brivitra.clinical.orders.model.PharmacyType;
import com.brivitra.model.orderentry.AssociationOrder;

import java.util.ArrayList;

/**
 * Represents the container which hosts pharmacy search functionality.
 */
public interface PharmacySearchHost {
    /**
     * Initiates the process of saving pharmacies outside the standard pharmacy-list save mechanisms.
     *
     * @param request the save request built for the selected pharmacy.
     * @param selectedPharmacy the selected pharmacy.
     */
    void saveExternally (SavePharmacies.Request request, Pharmacy selectedPharmacy);

    /**
     * Presents a set of filters the user applies in order to conduct a pharmacy search.
     *
     * @param orders the orders embedded within the parent order session.
     * @param typeSearchEnabled true if it is possible to search by pharmacy type.
     * @param pharmacyTypes the pharmacy types available for filtering.
     * @param defaultPharmacyType the default pharmacy type with which to access the filters.
     */
    void showPharmacyFilters (AssociationOrder[] orders, boolean typeSearchEnabled, ArrayList<PharmacyType> pharmacyTypes, int defaultPharmacyType);

    /**
     * Presents a set of errors in response to a pharmacy save attempt.
     *
     * @param selected the pharmacy that was selected.
     * @param pharmacyOrderIds the ids of the order nodes with e-prescribing errors.
     * @param message the text of some discussion accompanying the error.
     * @param isFaxOrder whether the order is a fax order.
     */
    void showSaveErrors (Pharmacy selected, String[] pharmacyOrderIds, String message, boolean isFaxOrder);

    /**
     * Requests that the pharmacy data be refreshed.
     */
    void refreshPharmacies();
}
