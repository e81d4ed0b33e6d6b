/*
 * Adds to InBasketMessage the RX request fields that the list adapter and view holder display.
 */
package com.brivitra.inbasket.rxrequest;

import com.brivitra.inbasket.model.InBasketMessage;

public interface RxRequestSummary extends InBasketMessage {
    String getPharmacyName();
    String getOrderName();
    String getEncStatus();
    String getCallInstant();
    String getLastViewedName();
    String getSenderName();
}
