package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.AbstractOrderUpdater;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.Date;

/**
 * Updates one date field through a getter and setter pair, so one class serves any date on the
 * order.
 */
final class DateOrderUpdater extends AbstractOrderUpdater
{
    private final Function1<UpdateOrderObject, Date> getter;
    private final Function2<UpdateOrderObject, Date, Unit> setter;
    private final Date date;
    
    public DateOrderUpdater(final Function1<? super UpdateOrderObject, ? extends Date> getter, final Function2<? super UpdateOrderObject, ? super Date, Unit> setter, final Date date) {
        this.getter = (Function1<UpdateOrderObject, Date>)getter;
        this.setter = (Function2<UpdateOrderObject, Date, Unit>)setter;
        this.date = date;
    }
    
    @Override
    public boolean update(final UpdateOrderObject order) {
        if (order != null) {
            final Date currentDate = this.getter.invoke(order);
            // A current null counts as a change only when the new date is not null. A
            // non-null current value with a null new date writes null.
            if (currentDate == null ? this.date != null : !currentDate.equals(this.date)) {
                this.setter.invoke(order, this.date);
                return true;
            }
        }
        return false;
    }
}
