/*
 * Lists the standard mappings an administration action can have, each with a fixed integer code
 * returned by getValue. The codes run from 0 to 16 without gaps, then jump to 98, 99 and 100.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum ActionType implements ValueHolder<Integer>
{
    CustomUnmapped(0),
    Given(1),
    Missed(2),
    Refused(3),
    Void(4),
    Held(5),
    NewBag(6),
    Restarted(7),
    Stopped(8),
    RateChange(9),
    MARHold(10),
    MARUnhold(11),
    Bolus(12),
    Push(13),
    RateVerify(14),
    AlternativeGiven(15),
    Paused(16),
    Pending(98),
    AutomaticallyHeld(99),
    Due(100);

    private final int _value;

    private ActionType(final int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
