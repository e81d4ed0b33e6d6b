/*
 * Builds updaters for an order's refill string: one blanks it and the other stores a given value.
 * Each returns true only when the stored refills changed.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public class RefillUpdaterFactory implements OrderUpdaterFactory<String> {
    public static final RefillUpdaterFactory INSTANCE = new RefillUpdaterFactory();

    private RefillUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // Only a non-null empty value counts as already cleared; a null refill is replaced
                // by "" and reported as a change.
                if (updateOrderObject.getRefills() != null && updateOrderObject.getRefills().isEmpty()) {
                    return false;
                }
                updateOrderObject.setRefills("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(final String data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // Plain string equality. A null stored value is always overwritten, so null data
                // with null refills still stores null and returns true.
                if (updateOrderObject.getRefills() == null || !updateOrderObject.getRefills().equals(data)) {
                    updateOrderObject.setRefills(data);
                    return true;
                }
                return false;
            }
        };
    }
}
