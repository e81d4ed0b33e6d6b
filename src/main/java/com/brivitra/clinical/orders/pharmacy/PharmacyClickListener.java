/*
 * Forwards a tap on a pharmacy row to the selection listener, passing the pharmacy captured when
 * that row was bound.
 */
package com.brivitra.clinical.orders.pharmacy;

import android.view.View;

import com.brivitra.clinical.orders.model.Pharmacy;

final class PharmacyClickListener implements View.OnClickListener {
    final PharmacySelectionListener listener;
    final Pharmacy pharmacy;
    PharmacyClickListener(PharmacySelectionListener listener, Pharmacy pharmacy) {
        this.listener = listener;
        this.pharmacy = pharmacy;
    }

    @Override
    public final void onClick(View v) {
        // With a null listener the tap does nothing.
        if (listener != null) {
            listener.onPharmacySelected(pharmacy);
        }
    }
}
