/*
 * Applies a list of order updaters in sequence to one mutable order and merges what they report
 * into a single Result. The dispense-recalculation and free-text requests are ORed across
 * updaters. Only one non-None once-frequency request value is allowed. The Result tells the caller
 * whether the order changed and which follow-up steps to run.
 */
package com.brivitra.clinical.orders.model;

import java.util.List;

public class OrderUpdateTransaction {

    private final UpdateOrderObject _mutableOrder;
    private final List<OrderUpdater> _updates;

    public OrderUpdateTransaction(UpdateOrderObject mutableOrder, List<OrderUpdater> updates) {
        _mutableOrder = mutableOrder;
        _updates = updates;
    }

    /**
     * Immutable summary of one executeTransaction run.
     */
    public static class Result {

        private final boolean _orderChanged;
        private final boolean _shouldRecalculateDispense;
        private final boolean _shouldSwitchToFreeText;
        private final OnceFrequencyChange _onceFrequencyChange;

        protected Result(boolean orderChanged, boolean shouldRecalculateDispense, boolean shouldSwitchToFreeText, OnceFrequencyChange onceFrequencyChange) {
            _orderChanged = orderChanged;
            _shouldRecalculateDispense = shouldRecalculateDispense;
            _shouldSwitchToFreeText = shouldSwitchToFreeText;
            _onceFrequencyChange = onceFrequencyChange;
        }

        public OnceFrequencyChange getOnceFrequencyChange(){
            return _onceFrequencyChange;
        }

        public boolean hasOrderChanged() {
            return _orderChanged;
        }

        public boolean shouldRecalculateDispense() {
            return _shouldRecalculateDispense;
        }

        public boolean shouldSwitchToFreeText() {
            return _shouldSwitchToFreeText;
        }

    }

    public Result executeTransaction() {
        boolean orderChanged = false;
        boolean shouldRecalculateDispense = false;
        boolean shouldSwitchToFreeText = false;
        OnceFrequencyChange onceFrequencyChange = OnceFrequencyChange.None;

        // Note: `update(_mutableOrder)` is executed for all updates, even if shouldSwitchToFreeText is true
        for (OrderUpdater update : _updates) {
            // The update call comes before the OR, so it still runs after an earlier updater has
            // already reported a change. Reversing the operands would skip the remaining updates.
            orderChanged = update.update(_mutableOrder) || orderChanged;
            shouldRecalculateDispense = shouldRecalculateDispense || update.getRecalculateDispense();
            shouldSwitchToFreeText = shouldSwitchToFreeText || update.getSwitchToFreeText();

            // the first updater requesting a once frequency change decides it; a different later request is a conflict
            if (update.getOnceFrequencyChange() != OnceFrequencyChange.None) {
                if (onceFrequencyChange == OnceFrequencyChange.None) {
                    onceFrequencyChange = update.getOnceFrequencyChange();
                } else if (onceFrequencyChange != update.getOnceFrequencyChange()) {
                    throw new IllegalStateException("Cannot set once frequency change to conflicting values in updates");
                }
            }
        }
        // The order counts as changed whenever recalculation or a free-text switch was requested,
        // even if no update call returned true.
        return new Result(orderChanged || shouldRecalculateDispense || shouldSwitchToFreeText, shouldRecalculateDispense, shouldSwitchToFreeText, onceFrequencyChange);
    }

}
