/*
 * Wraps a value that can be handed out once: the first take returns it and every later take
 * returns null.
 */
package com.brivitra.clinical.ipsigninorout;

public class SingleUseValue<T> {
    private boolean taken;
    private final T value;

    public SingleUseValue(T value) {
        this.value = value;
    }

    public final T take() {
        if (this.taken) {
            return null;
        }
        this.taken = true;
        return this.value;
    }
}
