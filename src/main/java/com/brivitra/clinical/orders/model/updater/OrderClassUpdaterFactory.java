/*
 * Builds updaters that set or clear an order's class, stored as a category's value string. update
 * returns true only when the stored class actually changed.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.core.GenericCategory;

public class OrderClassUpdaterFactory implements OrderUpdaterFactory<GenericCategory> {
    public static final OrderClassUpdaterFactory INSTANCE = new OrderClassUpdaterFactory();

    private OrderClassUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // A class that is already "" needs no clearing, so false is returned; any other
                // class is blanked and a change is reported.
                if (updateOrderObject.getOrderClass().isEmpty()) {
                    return false;
                }
                updateOrderObject.setOrderClass("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(final GenericCategory data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // Compares against data.getValue(), or "" when data is null. A null current class
                // counts as different and is overwritten.
                final String value = data == null ? "" : data.getValue();
                if (updateOrderObject.getOrderClass() == null || !updateOrderObject.getOrderClass().equals(value)) {
                    updateOrderObject.setOrderClass(value);
                    return true;
                }
                return false;
            }
        };
    }
}
