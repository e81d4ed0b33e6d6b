/*
 * Builds updaters that set the order's getDispenseAsWritten flag from a Boolean, returning true
 * only when the flag changes. One shared instance is exposed, and it offers no empty updater.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

public class DAWUpdaterFactory implements OrderUpdaterFactory<Boolean>
{
    public static final DAWUpdaterFactory INSTANCE;
    
    @Override
    public OrderUpdater makeUpdater(final Boolean data) {
        return new AbstractOrderUpdater() {
            @Override
            public boolean update(final UpdateOrderObject order) {
                // data is unboxed here, so a null Boolean or a null order throws
                // NullPointerException.
                if (order.getDispenseAsWritten() == data.booleanValue()) {
                    return false;
                }
                order.setDispenseAsWritten(data);
                return true;
            }
        };
    }
    
    private DAWUpdaterFactory() {
    }
    
    @Override
    public OrderUpdater makeEmptyUpdater() {
        // Callers receive null rather than an updater and must check for it.
        return null;
    }
    
    static {
        INSTANCE = new DAWUpdaterFactory();
    }
}
