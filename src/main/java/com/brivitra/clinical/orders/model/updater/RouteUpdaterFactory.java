/*
 * Builds updaters that set or clear an order's route, stored as a category value string. update
 * returns true only when the route changed.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;
import com.brivitra.core.GenericCategory;

public class RouteUpdaterFactory implements OrderUpdaterFactory<GenericCategory> {
    public static final RouteUpdaterFactory INSTANCE = new RouteUpdaterFactory();

    private RouteUpdaterFactory() {}

    @Override
    public OrderUpdater makeEmptyUpdater() {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // A route that is already "" needs no clearing, so false is returned; any other
                // route is blanked.
                if (updateOrderObject.getRoute().isEmpty()) {
                    return false;
                }
                updateOrderObject.setRoute("");
                return true;
            }
        };
    }

    @Override
    public OrderUpdater makeUpdater(final GenericCategory data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(UpdateOrderObject updateOrderObject) {
                // A null stored route, or one unequal to data's value, is replaced; route "oral"
                // with data value "topical" stores "topical" and returns true. data is
                // dereferenced, so it must be non-null.
                if (updateOrderObject.getRoute() == null || !updateOrderObject.getRoute().equals(data.getValue())) {
                    updateOrderObject.setRoute(data.getValue());
                    return true;
                }
                return false;
            }
        };
    }
}
