/*
 * Declares what a signing host supplies beyond patient context: the editable order session,
 * legacy-session signing, submission callbacks, and resyncing or refreshing orders.
 */
package com.brivitra.clinical.orders.signing;

import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.model.IEditableOrderSession;
import com.brivitra.haiku.android.clinicalreview.PatientContext;

public interface OrderSigningHost extends PatientContext {

    IEditableOrderSession getOrderSession();

    void signLegacySession(String legacySessionID, CallIn.Order[] orders);

    void onOrdersSubmitted(CallIn.Order[] orders);

    void resyncOrders();

    void refreshOrders();
}
