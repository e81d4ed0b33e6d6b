package com.brivitra.clinical.ipsigninorout.grouper;

import androidx.lifecycle.Observer;

/**
 * Adapts a one-argument callback to a lifecycle Observer.
 */
final class FunctionObserver<T> implements Observer<T> {
    private final g.h0.c.l callback;

    FunctionObserver(g.h0.c.l callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(T t) {
        // The callback's return value is not used.
        Object invoke = this.callback.invoke(t);
        g.h0.d.j.c(invoke, "invoke(...)");
    }
}
