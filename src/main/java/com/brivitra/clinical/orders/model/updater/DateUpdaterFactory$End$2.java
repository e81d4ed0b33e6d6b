/*
 * Writes a date into the end date of an UpdateOrderObject through a two-argument Kotlin function
 * object, which pairs with the getter in DateUpdaterFactory$End$1. The untyped invoke casts both
 * arguments, calls the typed invoke and returns Unit.INSTANCE. The reflection methods describe
 * setEndDate.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import java.util.Date;

final class DateUpdaterFactory$End$2 extends FunctionReference implements Function2 {
    public static final DateUpdaterFactory$End$2 INSTANCE = new DateUpdaterFactory$End$2();

    // Untyped entry point; delegates to the typed invoke
    @Override
    public Object invoke(Object orderUpdateObject, Object date) {
        // A null date survives the cast and is passed straight to setEndDate. Only the order
        // object is checked for null.
        invoke((UpdateOrderObject) orderUpdateObject, (Date) date);
        // Function2 needs an Object result, and the setter yields none, so Unit.INSTANCE is
        // returned.
        return Unit.INSTANCE;
    }

    public final void invoke(UpdateOrderObject orderUpdateObject, Date date) {
        Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
        orderUpdateObject.setEndDate(date);
    }

    DateUpdaterFactory$End$2() {
        // 2 is the arity and matches Function2: the order object and the date.
        super(2);
    }

    @Override
    public final String getName() {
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
