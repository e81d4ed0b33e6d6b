/*
 * Adapts a Kotlin one-argument function into a raw LiveData Observer: each changed value is passed
 * straight to the function, and its return value is ignored.
 */
package com.brivitra.clinical.ipsigninorout.presentation;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

final class ObserverWrapper implements Observer {
    private final Function1 callback;

    ObserverWrapper(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {

        callback.invoke(value);
    }
}
