/*
 * Message severity levels with integer codes from getValue. Important to Critical use 1 to 3,
 * Informational uses 20, and None uses -1.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum MessageSeverity implements ValueHolder<Integer>, Serializable
{
    Important (1),
    VeryImportant (2),
    Critical (3),
    Informational (20),
    None (-1);

    private final int _value;

    MessageSeverity(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
