/*
 * Reads the start date of an UpdateOrderObject through a one-argument Kotlin function object, so
 * that a date updater can fetch the current value without knowing which field it targets. The
 * untyped invoke casts and forwards to the typed one. getName, getOwner and getSignature describe
 * the getStartDate accessor to Kotlin reflection.
 */
package com.brivitra.clinical.orders.model.updater;

import com.brivitra.clinical.orders.model.UpdateOrderObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import java.util.Date;

final class DateUpdaterFactory$Start$1 extends FunctionReference implements Function1 {
    public static final DateUpdaterFactory$Start$1 INSTANCE = new DateUpdaterFactory$Start$1();

    @Override
    public Object invoke(Object orderUpdateObject) {
        // A null argument passes this cast and is then rejected by the null check. An argument of
        // any other type fails here with ClassCastException.
        return invoke((UpdateOrderObject) orderUpdateObject);
    }

    public final Date invoke(UpdateOrderObject orderUpdateObject) {
        Intrinsics.checkParameterIsNotNull(orderUpdateObject, "p1");
        return orderUpdateObject.getStartDate();
    }

    DateUpdaterFactory$Start$1() {
        // 1 is the arity handed to FunctionReference and matches Function1.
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
        // The name and JVM signature must stay in step with the accessor that invoke actually
        // calls.
        return "getStartDate()Ljava/util/Date;";
    }
}
