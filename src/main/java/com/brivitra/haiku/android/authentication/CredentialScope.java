/*
 * A two-value scope, User or Environment, where each value carries a fixed integer code that
 * fromValue maps back to the constant.
 */
package com.brivitra.haiku.android.authentication;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum  CredentialScope implements ValueHolder<Integer>, Serializable
{
    User(0),
    Environment(1);

    private final int _value;

    CredentialScope(int value)
    {
        _value = value;
    }

    /**
     * Linear search over the values. Any code other than 0 or 1 gives null; for example,
     * fromValue(2) returns null.
     */
    public static CredentialScope fromValue(int value)
    {
        for (CredentialScope s : values())
        {
            if (s.getValue() == value)
                return s;
        }

        return null;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
