/*
 * The base for single-value holders: it stores one Serializable value and bases equals, hashCode
 * and toString on it, allowing null. Equality also requires the exact same runtime class, so
 * different subclasses wrapping equal values never match. isValid defaults to true, for subclasses
 * to override.
 */
package com.brivitra.clinical.orders.composer.x;

import java.io.Serializable;

public abstract class ValueWrapper<T extends Serializable> implements Serializable {

    private T value;

    public ValueWrapper(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ValueWrapper<?> that = (ValueWrapper<?>) o;

        return value != null ? value.equals(that.value) : that.value == null;

    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value != null ? value.toString() : "";
    }

    public boolean isValid() {
        return true;
    }
}
