/*
 * Lets composer parts ask a host to open custom input, record selection or date editing for an
 * item type, report toggles and clears, apply an OrderUpdater, and check the interface lock.
 */
package com.brivitra.clinical.orders.composer;

import com.brivitra.clinical.orders.model.OCItemType;
import com.brivitra.clinical.orders.model.OrderUpdater;

/**
 * Allows components of the Order Composer to communicate with one another.
 */
public interface ComposerCallbacks {
    boolean isInterfaceLocked();

    void onCustomInputRequested(OCItemType item);

    void onRecordSelectRequested(OCItemType item);

    void onItemToggled(OCItemType reducedDosage, boolean isEnabled);

    void onDateEditRequested(OCItemType item);

    void onItemCleared(OCItemType item);

    void applyUpdate(OrderUpdater updater, OCItemType type);
}
