/*
 * Adapts a Kotlin one-argument function into a lifecycle Observer: each onChanged passes the new
 * value to the function and throws if the function returns null.
 */
package com.brivitra.clinical.ipsigninorout.grouper;

import androidx.lifecycle.Observer;

final class FunctionObserver<T> implements Observer<T> {
    private final kotlin.jvm.functions.Function1 callback;

    FunctionObserver(kotlin.jvm.functions.Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(T t) {
        Object invoke = this.callback.invoke(t);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(invoke, "invoke(...)");
    }
}
