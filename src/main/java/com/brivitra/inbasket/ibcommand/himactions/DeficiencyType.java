/*
 * Lists the kinds of HIM deficiency, each carrying the integer code that getValue returns through
 * the ValueHolder interface.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import com.brivitra.util.ValueHolder;

public enum DeficiencyType implements ValueHolder<Integer>
{
    HIMDeficiencyTypeNone(0),
    HIMDeficiencyTypeOrder(1),
    HIMDeficiencyTypeNote(2),
    HIMDeficiencyTypeHomeHealth(3),
    HIMDeficiencyTypeUnsupported(999);

    private int _value;
    DeficiencyType(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
