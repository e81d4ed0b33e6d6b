package com.brivitra.clinical.orders.model;

/**
 * An abstract implementation of OrderUpdater with default values.
 * If you would like to share implementations between
 * OrderUpdaters, derive from this class.
 *
 * @see OrderUpdater
 */
public abstract class AbstractOrderUpdater implements OrderUpdater {
    /*------------------------------------------------
        Public Methods
    ------------------------------------------------*/

    @Override
    public abstract boolean update(UpdateOrderObject order);

    /**
     * Subclasses override only what they need. By default an update makes no once-frequency
     * change, recalculates no dispense and keeps the order out of free text.
     */
    @Override
    public OnceFrequencyChange getOnceFrequencyChange() { return OnceFrequencyChange.None; }

    @Override
    public boolean getRecalculateDispense() { return false; }

    @Override
    public boolean getSwitchToFreeText() { return false; }
}
