package com.brivitra.switchboard.support;

/**
 * Performs an action that takes a single parameter and does not return a value.
 *
 * @param <T> The type of the parameter.
 */
public interface Consumer<T>
{
    /**
     * Performs the action.
     *
     * @param arg The parameter to consider.
     */
    void accept(T arg);
}
