/*
 * Supplies an updater that stores trimmed instruction text on an UpdateOrderObject and reports
 * whether that text changed.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public class InstructionsUpdaterFactory implements OrderUpdaterFactory<CharSequence> {
    public static final InstructionsUpdaterFactory INSTANCE = new InstructionsUpdaterFactory();

    private InstructionsUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        // Instructions have no clearing updater; any request for one gets an
        // UnsupportedOperationException naming this class.
        throw new UnsupportedOperationException(getClass().getName() + " cannot create an empty updater");
    }

    @Override
    public OrderUpdater makeUpdater(final CharSequence data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // Compares against the trimmed text, so data "  take daily " matches a stored
                // "take daily" and returns false. A null stored value always counts as a change.
                if(updateOrderObject.getInstructions() == null || !updateOrderObject.getInstructions().equals(data.toString().trim())) {
                    updateOrderObject.setInstructions(data.toString().trim());
                    return true;
                }
                return false;
            }
        };
    }
}
