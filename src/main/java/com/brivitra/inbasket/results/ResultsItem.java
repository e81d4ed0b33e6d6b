/*
 * Read-only view of a results in-basket message that adds order, sender, responsibility, baton and
 * resulting-progress fields to InBasketMessage.
 */
package com.brivitra.inbasket.results;

import com.brivitra.inbasket.model.InBasketMessage;

public interface ResultsItem extends InBasketMessage {
    String getBatonHolder();
    String getResponsibleEntityName();
    String getOrderName();
    String getSenderName();
    int getNewOrderCount();
    boolean isResultingDone();
    String getResultingStatus();
}
