package com.brivitra.clinical.orders.signing;

import com.brivitra.clinical.orders.command.CallIn;
import com.brivitra.clinical.orders.model.IOrderSession;
import com.brivitra.haiku.android.clinicalreview.PatientContext;

/**
 * Host of the signing screens, also supplying the patient context they read.
 */
public interface OrderSigningHost extends PatientContext {

    IOrderSession getOrderSession();

    void displayOrders(CallIn.Order[] convertResource);

    void showOrders(String text, CallIn.Order[] convertResource);

    void refreshOrders();
}
