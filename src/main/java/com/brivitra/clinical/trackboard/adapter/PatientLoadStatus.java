/*
 * Two load-status markers, each holding a negative integer that getValue returns boxed as an
 * Integer.
 */
package com.brivitra.clinical.trackboard.adapter;

import com.brivitra.util.ValueHolder;

public enum PatientLoadStatus implements ValueHolder<Integer>
{
    UnknownValue(-1),
    ErrorOnLoad(-2);

    @Override
    public Integer getValue()
    {
        return value;
    }

    private final int value;

    private PatientLoadStatus(int value)
    {
        this.value = value;
    }
}
