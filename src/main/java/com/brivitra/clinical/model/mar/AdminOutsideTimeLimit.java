/*
 * Places an administration time relative to its allowed window, with codes -1 for past the limit,
 * 0 for inside it and 1 for in the future.
 */
package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

public enum AdminOutsideTimeLimit implements ValueHolder<Integer>
{
    PastTimeLimit(-1),
    InsideTimeLimit(0),
    InFuture(1);

    private final int _value;

    private AdminOutsideTimeLimit(final int value)
    {
        _value = value;
    }

    @Override
    public Integer getValue()
    {
        return _value;
    }
}
