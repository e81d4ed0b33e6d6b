/*
 * Builds updaters that set an order's getDoNotRenew flag from a Boolean, with a null input treated
 * as false. An updater returns true only when it writes and ignores a null order. One shared
 * instance is exposed, and no empty updater is offered.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.jvm.internal.Intrinsics;

public final class DNRUpdaterFactory implements OrderUpdaterFactory<Boolean>
{
    public static final DNRUpdaterFactory INSTANCE;
    
    @Override
    public OrderUpdater makeUpdater(final Boolean data) {
        return new AbstractOrderUpdater() {
            // Fixed when the updater is created: null data becomes false, so makeUpdater(null)
            // turns a stored true into false.
            private final boolean value = data != null ? data.booleanValue() : false;
            
            public final boolean getValue() {
                return this.value;
            }
            
            @Override
            public boolean update(final UpdateOrderObject order) {
                // The check and the write both use the null-to-false value.
                if (order != null && !Intrinsics.areEqual(order.getDoNotRenew(), Boolean.valueOf(this.value))) {
                    // Intrinsics.areEqual is null-safe, so a stored null differs from false; for
                    // example, a stored null with value false writes false and returns true.
                    order.setDoNotRenew(this.value);
                    return true;
                }
                return false;
            }
        };
    }
    
    private DNRUpdaterFactory() {
    }
    
    @Override
    public OrderUpdater makeEmptyUpdater() {
        // Callers receive null rather than an updater and must handle it.
        return null;
    }
    
    static {
        INSTANCE = new DNRUpdaterFactory();
    }
}
