package com.brivitra.util;

/**
 * Callback taking a single argument.
 */
public interface Callback<T>
{
    /**
     * This is the single abstract method, so a lambda can implement the interface.
     */
    void run(T arg);
}
