/*
 * Lists the ways a note can be cosigned, each carrying the integer code that getValue returns
 * through the ValueHolder interface.
 */
package com.brivitra.inbasket.ibcommand.himactions;

import com.brivitra.util.ValueHolder;

public enum NoteCosignMethod implements ValueHolder<Integer>
{
    HIMNoteCosignMethodNone(0),
    HIMNoteCosignWithAttestation(1),
    HIMNoteCosignWithoutAttestation(2),
    HIMNoteCosignBothWithAndWithoutAttestation(3);

    private int _value;
    NoteCosignMethod(int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
