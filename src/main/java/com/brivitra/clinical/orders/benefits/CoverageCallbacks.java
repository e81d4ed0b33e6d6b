/*
 * Notifies the implementer of cancellation or of selected pending coverage as two arrays.
 */
package com.brivitra.clinical.orders.benefits;

import com.brivitra.clinical.orders.model.MedCoverageInformation;

public interface CoverageCallbacks {
    void onCancelled();
    void onPendingCoverageSelected(MedCoverageInformation[] pendingMedCovInformationDAW, MedCoverageInformation[] pendingMedCovInformation);
}
