package com.brivitra.switchboard.support;

/**
 * Represents a function from type T to R.
 *
 * @param <T> The argument type.
 * @param <R> The return type.
 */
public interface Function<T, R>
{
    /**
     * Applies the function to the indicated argument.
     *
     * @param argument
     *            The argument that will be considered by the function.
     * @return The result of the function.
     */
    R apply(T argument);
}
