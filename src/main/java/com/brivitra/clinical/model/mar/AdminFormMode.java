/*
 * Lists the modes an administration form can be in, each with a fixed integer code from 0 to 3
 * returned by getValue.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum AdminFormMode implements ValueHolder<Integer>
{
    ReferenceMode(0),
    AdminMode(1),
    EditMode(2),

    ReadOnly(3);

    private final int _value;

    private AdminFormMode(final int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
