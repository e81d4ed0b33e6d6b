/*
 * Enumerates the schedule kinds an action applies to, each tied to a fixed integer code (0 to 4)
 * that getValue returns.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum ActionScheduleType implements ValueHolder<Integer>
{
    None(0),
    PRN(1),
    Continuous(2),
    Both(3),
    MedSpecific(4);

    private final int _value;

    private ActionScheduleType(final int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
