package com.brivitra.clinical.orders.composer.x;

/**
 * Wraps a String so that it compares, hashes and prints by its value.
 */
public class StringWrapper extends ValueWrapper<String>
{
    public StringWrapper(String s)
    {
        super(s);
    }
}
