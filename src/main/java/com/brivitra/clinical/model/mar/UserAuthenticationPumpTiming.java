package com.brivitra.clinical.model.mar;

import com.brivitra.util.ValueHolder;

/**
 * Available authentication timing workflows referenced by the system setting
 */
public enum UserAuthenticationPumpTiming implements ValueHolder<Integer>
{
    /**
     * getValue exposes these integers, not the ordinal; keep each number unchanged when adding
     * members.
     */
    AfterStartingPump(0),
    BeforeSendingToPump(1);

    private final int value;

    UserAuthenticationPumpTiming(int value)
    {
        this.value = value;
    }

    @Override
    public Integer getValue()
    {
        return value;
    }
}
