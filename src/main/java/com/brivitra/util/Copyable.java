package com.brivitra.util;

/**
 * A generic way to make a copy of an object.
 *
 * @param <T> the implementing type, returned by {@link #copy()}.
 */
public interface Copyable<T extends Copyable<T>>
{
    public T copy();
}
