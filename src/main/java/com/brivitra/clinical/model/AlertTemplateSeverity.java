/*
 * Four alert severities, each with a fixed integer from 0 for Red up to 3 for White, which
 * getValue returns boxed.
 */
package com.brivitra.clinical.model;

import com.brivitra.util.ValueHolder;

public enum AlertTemplateSeverity implements ValueHolder<Integer>
{
    Red(0),
    Orange(1),
    Yellow(2),
    White(3);

    private final int _value;

    private AlertTemplateSeverity(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
