package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.OrderUpdater;
import com.brivitra.clinical.orders.model.OrderUpdaterFactory;
import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Date;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

/**
 * Builds updaters for one date field of UpdateOrderObject. Each nested singleton pairs the getter
 * and setter of that same field.
 */
public abstract class DateUpdaterFactory implements OrderUpdaterFactory<Date> {

    public static final class Start extends DateUpdaterFactory {
        public static final Start INSTANCE = new Start();

        private Start() {
            // The getter and setter must name the same field, or an updater would read one date
            // and write another.
            super(Getter.INSTANCE, Setter.INSTANCE, null);
        }

        /**
         * Getter half of Start: reads the start date from an order object.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            public final Date invoke(UpdateOrderObject orderUpdateObject) {
                // Throws if the order object is null. The returned date is not checked.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                return orderUpdateObject.getStartDate();
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // Name and signature describe getStartDate for Kotlin reflection, so rename them together.
                return "getStartDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getStartDate()Ljava/util/Date;";
            }
        }

        /**
         * Setter half of Start.
         */
        static final class Setter extends FunctionReference implements Function2 {
            public static final Setter INSTANCE = new Setter();

            // Untyped entry point; delegates to the typed invoke
            @Override
            public Object invoke(Object orderUpdateObject, Object date) {
                // Wrong argument types fail here with a ClassCastException.
                invoke((UpdateOrderObject) orderUpdateObject, (Date) date);
                return Unit.INSTANCE;
            }

            public final void invoke(UpdateOrderObject orderUpdateObject, Date date) {
                // Only the order object is checked, so a null date reaches setStartDate unchanged.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                orderUpdateObject.setStartDate(date);
            }

            Setter() {
                super(2);
            }

            @Override
            public final String getName() {
                // Name and signature describe setStartDate for Kotlin reflection, so rename them together.
                return "setStartDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "setStartDate(Ljava/util/Date;)V";
            }
        }
    }

    public static final class FirstFill extends DateUpdaterFactory {
        public static final FirstFill INSTANCE = new FirstFill();

        private FirstFill() {
            super(Getter.INSTANCE, Setter.INSTANCE, null);
        }

        /**
         * Getter half of FirstFill: reads the first fill date from an order object.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            public final Date invoke(UpdateOrderObject orderUpdateObject) {
                // Throws if the order object is null. The returned date is not checked.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                return orderUpdateObject.getFirstFillDate();
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // Name and signature describe getFirstFillDate for Kotlin reflection, so rename them
                // together.
                return "getFirstFillDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getFirstFillDate()Ljava/util/Date;";
            }
        }

        /**
         * Setter half of FirstFill.
         */
        static final class Setter extends FunctionReference implements Function2 {
            public static final Setter INSTANCE = new Setter();

            // Untyped entry point; delegates to the typed invoke
            @Override
            public Object invoke(Object orderUpdateObject, Object date) {
                // Wrong argument types fail here with a ClassCastException.
                invoke((UpdateOrderObject) orderUpdateObject, (Date) date);
                return Unit.INSTANCE;
            }

            public final void invoke(UpdateOrderObject orderUpdateObject, Date date) {
                // Only the order object is checked, so a null date reaches setFirstFillDate unchanged.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                orderUpdateObject.setFirstFillDate(date);
            }

            Setter() {
                super(2);
            }

            @Override
            public final String getName() {
                // Name and signature describe setFirstFillDate for Kotlin reflection, so rename them
                // together.
                return "setFirstFillDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "setFirstFillDate(Ljava/util/Date;)V";
            }
        }
    }

    public static final class End extends DateUpdaterFactory {
        public static final End INSTANCE = new End();

        private End() {
            super(Getter.INSTANCE, Setter.INSTANCE, null);
        }

        /**
         * Getter half of End: reads the end date from an order object.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            public final Date invoke(UpdateOrderObject orderUpdateObject) {
                // Throws if the order object is null. The returned date is not checked.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                return orderUpdateObject.getEndDate();
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // Name and signature describe getEndDate for Kotlin reflection, so rename them together.
                return "getEndDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getEndDate()Ljava/util/Date;";
            }
        }

        /**
         * Setter half of End.
         */
        static final class Setter extends FunctionReference implements Function2 {
            public static final Setter INSTANCE = new Setter();

            // Untyped entry point; delegates to the typed invoke
            @Override
            public Object invoke(Object orderUpdateObject, Object date) {
                // Wrong argument types fail here with a ClassCastException.
                invoke((UpdateOrderObject) orderUpdateObject, (Date) date);
                return Unit.INSTANCE;
            }

            public final void invoke(UpdateOrderObject orderUpdateObject, Date date) {
                // Only the order object is checked, so a null date reaches setEndDate unchanged.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                orderUpdateObject.setEndDate(date);
            }

            Setter() {
                super(2);
            }

            @Override
            public final String getName() {
                // Name and signature describe setEndDate for Kotlin reflection, so rename them together.
                return "setEndDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "setEndDate(Ljava/util/Date;)V";
            }
        }
    }

    public static final class WideEnd extends DateUpdaterFactory {
        public static final WideEnd INSTANCE = new WideEnd();

        private WideEnd() {
            super(Getter.INSTANCE, Setter.INSTANCE, null);
        }

        /**
         * Getter half of WideEnd: reads the wide end date from an order object.
         */
        static final class Getter extends FunctionReference implements Function1 {
            public static final Getter INSTANCE = new Getter();

            @Override
            public Object invoke(Object orderUpdateObject) {
                return invoke((UpdateOrderObject) orderUpdateObject);
            }

            public final Date invoke(UpdateOrderObject orderUpdateObject) {
                // Throws if the order object is null. The returned date is not checked.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                return orderUpdateObject.getWideEndDate();
            }

            Getter() {
                super(1);
            }

            @Override
            public final String getName() {
                // Name and signature describe getWideEndDate for Kotlin reflection, so rename them
                // together.
                return "getWideEndDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "getWideEndDate()Ljava/util/Date;";
            }
        }

        /**
         * Setter half of WideEnd.
         */
        static final class Setter extends FunctionReference implements Function2 {
            public static final Setter INSTANCE = new Setter();

            // Untyped entry point; delegates to the typed invoke
            @Override
            public Object invoke(Object orderUpdateObject, Object date) {
                // Wrong argument types fail here with a ClassCastException.
                invoke((UpdateOrderObject) orderUpdateObject, (Date) date);
                return Unit.INSTANCE;
            }

            public final void invoke(UpdateOrderObject orderUpdateObject, Date date) {
                // Only the order object is checked, so a null date reaches setWideEndDate unchanged.
                Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
                orderUpdateObject.setWideEndDate(date);
            }

            Setter() {
                super(2);
            }

            @Override
            public final String getName() {
                // Name and signature describe setWideEndDate for Kotlin reflection, so rename them
                // together.
                return "setWideEndDate";
            }

            @Override
            public final KDeclarationContainer getOwner() {
                return Reflection.getOrCreateKotlinClass(UpdateOrderObject.class);
            }

            @Override
            public final String getSignature() {
                return "setWideEndDate(Ljava/util/Date;)V";
            }
        }
    }

    private final Function1<UpdateOrderObject, Date> getter;
    private final Function2<UpdateOrderObject, Date, Unit> setter;

    private DateUpdaterFactory(Function1<? super UpdateOrderObject, ? extends Date> getter, Function2<? super UpdateOrderObject, ? super Date, Unit> setter) {
        // These unchecked casts only narrow the wildcard types. The functions still take an
        // UpdateOrderObject and yield a Date.
        this.getter = (Function1<UpdateOrderObject, Date>) getter;
        this.setter = (Function2<UpdateOrderObject, Date, Unit>) setter;
    }

    // Constructor used by the nested singletons; the marker argument is ignored
    public DateUpdaterFactory(Function1 getter, Function2 setter, DefaultConstructorMarker marker) {
        this(getter, setter);
    }

    @Override
    public OrderUpdater makeEmptyUpdater() {
        // Passes null as the target date.
        return new DateOrderUpdater(this.getter, this.setter, null);
    }

    @Override
    public OrderUpdater makeUpdater(Date data) {
        // A null data makes the same constructor call as makeEmptyUpdater.
        return new DateOrderUpdater(this.getter, this.setter, data);
    }
}
