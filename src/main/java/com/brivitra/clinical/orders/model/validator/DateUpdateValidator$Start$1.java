/*
 * Function reference that reads an order's start date; DateUpdateValidator.Start uses it as its
 * getter.
 */
package com.brivitra.clinical.orders.model.validator;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import java.util.Date;

/**
 * Arity-1 FunctionReference whose getName, getOwner and getSignature identify
 * UpdateOrderObject.getStartDate for Kotlin reflection.
 */
final class DateUpdateValidator$Start$1 extends FunctionReference implements Function1 {
    public static final DateUpdateValidator$Start$1 INSTANCE = new DateUpdateValidator$Start$1();

    DateUpdateValidator$Start$1() {
        super(1);
    }

    @Override
    public final String getName() {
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

    @Override
    public Object invoke(Object updateOrderObject) {
        // Untyped Function1 entry point; it casts the argument and delegates, raising
        // ClassCastException for any other type.
        return invoke((UpdateOrderObject) updateOrderObject);
    }

    public final Date invoke(UpdateOrderObject updateOrderObject) {
        return updateOrderObject.getStartDate();
    }
}
