/*
 * Flowsheet load kinds, each with a fixed integer code from getValue: Template 0, LDA 1,
 * LDAProperties 2.
 */
package com.brivitra.clinical.model.flowsheets;

import com.brivitra.util.ValueHolder;

import java.io.Serializable;

public enum LoadContext implements ValueHolder<Integer>, Serializable
{
    Template (0),
    LDA (1),
    LDAProperties (2);

    private final int _value;

    LoadContext(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
