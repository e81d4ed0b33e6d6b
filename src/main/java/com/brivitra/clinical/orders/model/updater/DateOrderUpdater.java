package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import g.a0;
import g.h0.c.l;
import g.h0.c.p;

import java.util.Date;

/**
 * Updates one date field through a getter and setter pair, so one class serves any date on the
 * order.
 */
final class DateOrderUpdater extends AbstractOrderUpdater
{
    private final l<UpdateOrderObject, Date> getter;
    private final p<UpdateOrderObject, Date, a0> setter;
    private final Date date;
    
    public DateOrderUpdater(final l<? super UpdateOrderObject, ? extends Date> getter, final p<? super UpdateOrderObject, ? super Date, a0> setter, final Date date) {
        this.getter = (l<UpdateOrderObject, Date>)getter;
        this.setter = (p<UpdateOrderObject, Date, a0>)setter;
        this.date = date;
    }
    
    @Override
    public boolean update(final UpdateOrderObject order) {
        if (order != null) {
            final Date currentDate = this.getter.invoke(order);
            // A current null always counts as a change, even when the new date is also null. A
            // non-null current value with a null new date writes null.
            if (currentDate == null || !currentDate.equals(this.date)) {
                this.setter.invoke(order, this.date);
                return true;
            }
        }
        return false;
    }
}
