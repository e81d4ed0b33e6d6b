/*
 * Names the two authentication steps, Primary as 0 and Secondary as 1. ValueHolder exposes these
 * integers, and AuthenticationPlan matches its integer step indices against them.
 */
package com.brivitra.authentication;

import com.brivitra.util.ValueHolder;

public enum AuthenticationStep implements ValueHolder<Integer>
{
    Primary(0),
    Secondary(1),
    ;

    private final int _step;

    AuthenticationStep(int step)
    {
        _step = step;
    }

    @Override
    public Integer getValue() {
        return _step;
    }
}
