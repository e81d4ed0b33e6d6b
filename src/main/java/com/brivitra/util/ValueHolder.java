package com.brivitra.util;

/**
 * An object that holds a value.
 * 
 * @param <T> The value type.
 */
public interface ValueHolder<T>
{
    /**
     * parseEnum matches enum constants by comparing this value.
     */
    T getValue();
}
