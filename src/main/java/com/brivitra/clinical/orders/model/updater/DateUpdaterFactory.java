/*
 * Builds order updaters for one of four date fields of UpdateOrderObject. Each field is picked by
 * a nested singleton that pairs that field's getter function with its setter function. Both
 * factory methods hand this pair to DateOrderUpdater, so the update logic lives in one class and
 * the subclasses only choose the field.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Date;

public abstract class DateUpdaterFactory implements OrderUpdaterFactory<Date> {

    public static final class Start extends DateUpdaterFactory {
        public static final Start INSTANCE = new Start();

        private Start() {
            // The trailing null only fills the marker parameter of the public constructor, which
            // ignores it.
            super(DateUpdaterFactory$Start$1.INSTANCE, DateUpdaterFactory$Start$2.INSTANCE, null);
        }
    }

    public static final class FirstFill extends DateUpdaterFactory {
        public static final FirstFill INSTANCE = new FirstFill();

        private FirstFill() {
            super(DateUpdaterFactory$FirstFill$1.INSTANCE, DateUpdaterFactory$FirstFill$2.INSTANCE, null);
        }
    }

    public static final class End extends DateUpdaterFactory {
        public static final End INSTANCE = new End();

        private End() {
            super(DateUpdaterFactory$End$1.INSTANCE, DateUpdaterFactory$End$2.INSTANCE, null);
        }
    }

    public static final class WideEnd extends DateUpdaterFactory {
        public static final WideEnd INSTANCE = new WideEnd();

        private WideEnd() {
            super(DateUpdaterFactory$WideEnd$1.INSTANCE, DateUpdaterFactory$WideEnd$2.INSTANCE, null);
        }
    }

    /**
     * Set once at construction and shared by every updater this factory makes, which ties each
     * factory to one date field for good.
     */
    private final Function1<UpdateOrderObject, Date> getter;
    private final Function2<UpdateOrderObject, Date, Unit> setter;

    private DateUpdaterFactory(Function1<? super UpdateOrderObject, ? extends Date> getter, Function2<? super UpdateOrderObject, ? super Date, Unit> setter) {
        // These casts narrow the wildcard types to exact ones. Generics are erased, so nothing is
        // checked at runtime here.
        this.getter = (Function1<UpdateOrderObject, Date>) getter;
        this.setter = (Function2<UpdateOrderObject, Date, Unit>) setter;
    }

    // Constructor used by the nested singletons; the marker argument is ignored
    public DateUpdaterFactory(Function1 getter, Function2 setter, DefaultConstructorMarker marker) {
        this(getter, setter);
    }

    @Override
    public OrderUpdater makeEmptyUpdater() {
        // The empty updater passes null as the date. It therefore builds the same updater as
        // makeUpdater(null).
        return new DateOrderUpdater(this.getter, this.setter, null);
    }

    @Override
    public OrderUpdater makeUpdater(Date data) {
        return new DateOrderUpdater(this.getter, this.setter, data);
    }
}
