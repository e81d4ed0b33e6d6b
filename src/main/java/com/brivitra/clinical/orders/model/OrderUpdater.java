/*
 * Applies one change to a mutable order. Its flags are read right after each update call.
 */
package com.brivitra.clinical.orders.model;

public interface OrderUpdater {

    boolean update(UpdateOrderObject mutableOrder);

    boolean getRecalculateDispense();

    boolean getSwitchToFreeText();

    OnceFrequencyChange getOnceFrequencyChange();

}
